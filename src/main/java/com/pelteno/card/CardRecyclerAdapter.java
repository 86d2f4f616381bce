/*
 * Adapts an ordered list of card data items to a RecyclerView. Each item's card type is its view
 * type and is the key the factory uses to build a holder's view. Inserts send fine-grained
 * notifications when the affected range is known and fall back to notifyDataSetChanged otherwise.
 * After the adds and removals that change the list, every item's stored position is reset to its
 * index. Binding stamps the position, binds the data and reapplies the skin. Recycling is passed
 * on to card views that implement Recyclable.
 */
package com.pelteno.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

/**
 * 基于RecyclerView的CardAdapter，参见{@link CardBaseAdapter}
 * 
 * 
 * @param <D>
 * @param <P>
 */
public class CardRecyclerAdapter<D extends CardDataItem, P extends CardEvent> extends RecyclerView.Adapter
        implements CardDataSource<D> {

    protected List<D> dataList;

    // Card视图创建的工厂类
    protected ICardItemViewFactory<D, P> viewFactory;

    // Card事件回调
    protected CardEventListener<D, P> eventListener;
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createCardViewHolder, so the cast to CardViewHolder holds for
        // holders this adapter created.
        bindCardViewHolder((CardViewHolder<D, P>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    /**
     * The holder casts its item view to ICardItemView. The factory's views must therefore return
     * themselves from getView.
     */
    public static class CardViewHolder<Di extends CardDataItem, Pi extends CardEvent>
           extends RecyclerView.ViewHolder{
        ICardItemView<Di, Pi> cardView;
        public CardViewHolder(View itemView) {
            super(itemView);
            cardView = (ICardItemView<Di, Pi>) itemView;
        }
    }

    protected Context context;

    public CardRecyclerAdapter(Context context, CardEventListener<D, P> cardEventListener, ICardItemViewFactory<D, P> viewFactory) {
        this.context = context;
        this.viewFactory = viewFactory;
        if (viewFactory == null) {
            throw new IllegalArgumentException("ICardItemViewFactory must be not null");
        }
        this.eventListener = cardEventListener;
        dataList = new ArrayList<D>(32);
    }

    /**
     * 添加D数据,并且更新页面
     * 
     * @param cardDataItem
     */
    @Override
    public void addItem(D cardDataItem) {
        addItem(cardDataItem, false);
    }

	/**
	 * 设置ITem数据
	 * @param items
	 */
    public void setItems(List<D> items) {
    	// This replaces the whole contents, and a null or empty list leaves the adapter empty.
    	// Positions are renumbered at once, as after every other change.
    	dataList.clear();
    	if(items != null && !items.isEmpty())
    		dataList.addAll(items);
    	notifyDataSetChanged();
    	updatePositions();
	}
    /**
     * 添加D
     * 
     * @param cardDataItem
     * @param addToFirst
     *            是否添加到头位置，true 添加头位置， false 添加到末尾
     */
    @Override
    public void addItem(D cardDataItem, boolean addToFirst) {
        if (cardDataItem == null)
            return;
        if (addToFirst)
            dataList.add(0, cardDataItem);
        else
            dataList.add(cardDataItem);
        // Appending notifies only the new last slot; for example, 3 items become 4 and
        // notifyItemInserted(3) is sent. Prepending shifts every row, so a full refresh is sent
        // instead.
        if (addToFirst)
            notifyDataSetChanged();
        else
            notifyItemInserted(dataList.size() - 1);
        updatePositions();
    }

    @Override
    public void addItemAt(D cardDataItem, int index) {
        if (cardDataItem == null)
            return;

        dataList.add(index, cardDataItem);
        // An insert at the front, or into a list that was empty, triggers a full refresh. Any
        // other index notifies one inserted row: inserting at 2 into 5 items gives 6 items and
        // sends notifyItemRangeInserted(2, 1). An index past the size makes ArrayList.add throw.
        if (index == 0) {
            notifyDataSetChanged();
        } else if (dataList.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(index, 1);
        }
        
        updatePositions();
    }

    @Override
    public void addItemsWithOptions(List<D> cardDataItems, boolean addToFirst, boolean refresh) {
        if (cardDataItems == null || cardDataItems.isEmpty())
            return;

        if (addToFirst)
            dataList.addAll(0, cardDataItems);
        else
            dataList.addAll(cardDataItems);

        // When prepending, refresh chooses between a range insert at 0 covering the batch and a
        // full refresh. When appending, a list that was empty before gets a full refresh.
        // Otherwise the range starts at the old size: 5 items plus 3 gives 8, so
        // notifyItemRangeInserted(5, 3) is sent.
        if (addToFirst) {
            if (refresh) {
                notifyItemRangeInserted(0, cardDataItems.size());
            } else {
                notifyDataSetChanged();
            }
        } else {
            if (dataList.size() == cardDataItems.size()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(dataList.size() - cardDataItems.size(), cardDataItems.size());
            }
        }
        updatePositions();
    }

    /**
     * 批量添加item
     * 
     * @param addToFirst
     *            是否添加到头位置，true 添加头位置， false 添加到末尾
     */
    @Override
    public void addItems(List<D> cardDataItems, boolean addToFirst) {
        if (cardDataItems == null || cardDataItems.isEmpty())
            return;
        if (addToFirst)
            dataList.addAll(0, cardDataItems);
        else
            dataList.addAll(cardDataItems);

        // This works like addItemsWithOptions, except that prepending always triggers a full
        // refresh.
        if (addToFirst) {
            notifyDataSetChanged();
        } 
        else {
            if (dataList.size() == cardDataItems.size()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(dataList.size() - cardDataItems.size(), cardDataItems.size());
            }
        }
        updatePositions();
    }

    @Override
    public void addItems(List<D> cardDataItems) {
        addItems(cardDataItems, false);
    }

    @Override
    public void addItemsAt(List<D> cardDataItems, int index) {
    }

    public int getDataSize() {
        return dataList == null ? 0 : dataList.size();
    }

    public CardEventListener<D, P> getCardEventListener() {
        return eventListener;
    }

    @Override
    public void clearAll() {
        if (dataList.isEmpty()) {
            return;
        }
        dataList.clear();
        notifyDataSetChanged();
    }
    
    public void clearItems() {
        if (dataList.isEmpty()) {
           return; 
        }else{
            dataList.clear();
        }
    }

    @Override
    public D findItemById(int id) {
        for (D data : dataList) {
            if (data.getCardType() == id) {
                return data;
            }
        }
        return null;
    }

    @Override
    public List<D> getDataList() {
        return dataList;
    }

    @Override
    public void removeItemAt(int index) {
        // Removes the item at that row; an index outside the list removes nothing.
        D item = index >= 0 && index < dataList.size() ? dataList.get(index) : null;
        if (item != null) {
            this.dataList.remove(index);
            // The row is reported removed at its old index, and the remaining items are then
            // renumbered to close the gap.
            notifyItemRemoved(index);
            updatePositions();
        }
    }

    @Override
    public void removeItem(D cardDataItem) {
        if (cardDataItem != null) {
            // The position comes from the value stored in the item, which updatePositions and
            // bindCardViewHolder keep equal to its index. It is read before the item is removed by
            // equality.
            int position = cardDataItem.getPosition();
            this.dataList.remove(cardDataItem);
            notifyItemRemoved(position);
            updatePositions();
        }
    }

    // 更新子项的position
    protected void updatePositions() {
        // This is protected so subclasses that change dataList directly can restore the rule that
        // each item's position equals its index.
        for (int i = 0; i < dataList.size(); ++i) {
            CardDataItem data = dataList.get(i);
            data.setPosition(i);
        }
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent,
                                                           int viewType) {
        // viewType is the card type returned by getItemViewType, so the factory builds the view
        // for that type. The listener is attached once per holder.
        ICardItemView<D, P> cardView = viewFactory.createCardItemView(context,
                viewType);
        cardView.setCardEventListener(eventListener);
        return new CardViewHolder<D, P>(cardView.getView());
    }

    // bind data to viewholder.
    public void bindCardViewHolder(CardViewHolder viewHolder, int position) {
        D cardData = dataList.get(position);
        // The position is stamped before binding so the card view sees the item's current index.
        // The skin is applied after the data is bound.
        cardData.setPosition(position);
        viewHolder.cardView.bindCardDataItem(cardData);
        SkinManager.getInstance().applySkin(viewHolder.cardView.getView(), true);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getCardType();
    }

    public boolean isDataEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#onViewRecycled(android
     * .support.v7.widget.RecyclerView.ViewHolder)
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    	recycleCardViewHolder((CardViewHolder<D, P>) holder);
    }

	@SuppressWarnings("rawtypes")
	public void recycleCardViewHolder(@NonNull CardViewHolder holder) {
    	super.onViewRecycled(holder);
    	// The default recycling runs first. recycle is called only on card views that implement
    	// Recyclable.
    	if (holder.cardView instanceof Recyclable) {
    		Recyclable recyclable = (Recyclable) holder.cardView;  
    		recyclable.recycle();
    	}
	}
}
