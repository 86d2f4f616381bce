/*
 * Holds an ordered list of card data items for a ListView-style widget and turns each item into a
 * card view made by the factory. Add and remove calls that change the list edit it, call
 * notifyDataSetChanged and then renumber every item so its stored position equals its index.
 * getView also stamps the position just before binding. A view is created per card type and gets
 * the event listener once. It carries a ViewTag pointing at its card view, and it is reskinned and
 * rebound on every getView call. The card type also serves as the view type and as the key used by
 * findItemById.
 */
package com.pelteno.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

/**
 * 交给BaseAdapter一切去做
 * 
 * @param <D>
 * @param <P>
 */
public class CardBaseAdapter<D extends CardDataItem, P extends CardEvent> extends BaseAdapter implements CardDataSource<D> {
    // 数据源
    protected List<D> dataList;

    // Card视图创建工厂
    protected ICardItemViewFactory<D, P> viewFactory;

    // Card事件监听器
    protected CardEventListener<D, P> eventListener;

    protected Context context;

    public CardBaseAdapter(Context context, CardEventListener<D, P> cardEventListener, ICardItemViewFactory<D, P> viewFactory) {
        this.context = context;
        this.viewFactory = viewFactory;
        if (viewFactory == null)
            throw new IllegalArgumentException("ICardItemViewFactory must be not null");
        this.eventListener = cardEventListener;
        dataList = new ArrayList<D>(32);
    }

    public CardEventListener<D, P> getCardEventListener() {
        return eventListener;
    }

    @Override
    public void addItem(D cardDataItem) {
        addItem(cardDataItem, false);
    }

    @Override
    public void addItem(D cardDataItem, boolean addToFirst) {
        if (cardDataItem == null)
            return;
        if (addToFirst)
            dataList.add(0, cardDataItem);
        else
            dataList.add(cardDataItem);
        notifyDataSetChanged();
        updatePositions();
    }

    @Override
    public void addItems(List<D> cardDataItems, boolean addToFirst) {
        if (cardDataItems == null || cardDataItems.isEmpty())
            return;
        if (addToFirst)
            dataList.addAll(0, cardDataItems);
        else
            dataList.addAll(cardDataItems);
        notifyDataSetChanged();
        updatePositions();	
    }
    
    public void clearItems() {
        if (dataList.isEmpty()) {
           return; 
        }else{
            dataList.clear();
        }
    }

    @Override
    public void addItems(List<D> cardDataItems) {
        addItems(cardDataItems, false);
    }

    @Override
    public void clearAll() {
        if (dataList.isEmpty())
            return;
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public D findItemById(int id) {
        for (D data : dataList) {
            // The id is compared with the card type, so this returns the first item in list order
            // that has that type, or null if none does.
            if (data.getCardType() == id)
                return data;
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
            dataList.remove(index);
            notifyDataSetChanged();
            updatePositions();
        }
    }

    @Override
    public void removeItem(D cardDataItem) {
        if (cardDataItem != null) {
            // List.remove(Object) removes the first element equal to the argument. The notify and
            // renumber steps still run when nothing matched.
            dataList.remove(cardDataItem);
            notifyDataSetChanged();
            updatePositions();
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position. This class leaves that
        // to the BaseAdapter default.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        D cardData = dataList.get(position);
        // The position is stamped here as well as in updatePositions, so the item holds its
        // current index whenever it is bound.
        cardData.setPosition(position);

        if (convertView == null) {
            // A new view is built only when there is nothing to reuse. The listener is attached
            // only here, so a reused view keeps the listener it was created with.
            ICardItemView<D, P> cardItemView = viewFactory.createCardItemView(context, cardData.getCardType());
            cardItemView.setCardEventListener(eventListener);
            convertView = cardItemView.getView();
        }

        // The skin is applied on every call, to new and reused views alike, before the data is
        // bound.
        SkinManager.getInstance().applySkin(convertView, true);
        
        // 复用或创建View的Tag
        ViewTag<D, P> viewTag;
        // The cast assumes the view returned by the card view's getView is the card view itself,
        // as it is for AbsCardItemView. The ViewTag then saves that cast on later reuse of the
        // same view.
        if (convertView.getTag() instanceof ViewTag) {
            viewTag = (ViewTag<D, P>) convertView.getTag();
        } else {
            viewTag = new ViewTag<D, P>();
            viewTag.cardView = (ICardItemView<D, P>) convertView;
            convertView.setTag(viewTag);
        }
        // 绑定数据
        viewTag.cardView.bindCardDataItem(cardData);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // View recycling hands a row only views made for the same type. Card types therefore need
        // to fall in the range 0 to getViewTypeCount() minus 1 that the factory reports.
        CardDataItem data = dataList.get(position);
        return data.getCardType();
    }

    @Override
    public int getViewTypeCount() {
        return viewFactory.getViewTypeCount();
    }

    // 更新子项的position
    private void updatePositions() {
        // This renumbers every item after each insert or removal, so the cost is linear in the
        // list size. For example, after an insert at the front, the old items at 0, 1 and 2 become
        // 1, 2 and 3.
        for (int i = 0; i < dataList.size(); ++i) {
            CardDataItem data = dataList.get(i);
            data.setPosition(i);
        }
    }

    /**
     * 在CardItemView和CardDataItem绑定时，在View的 <br/>
     * {@link android.view.View#setTag(Object)}中保存一些数据
     * 
     * 
     * @param <Di>
     * @param <Pi>
     */
    private static class ViewTag<Di extends CardDataItem, Pi extends CardEvent> {
        ICardItemView<Di, Pi> cardView;
    }

    @Override
    public void addItemsAt(List<D> cardDataItems, int index) {
        if (cardDataItems == null || cardDataItems.isEmpty())
            return;
        // The index must lie between 0 and the current size, or ArrayList.addAll throws
        // IndexOutOfBoundsException.
        dataList.addAll(index, cardDataItems);
        notifyDataSetChanged();
        updatePositions();
    }

    @Override
    public void addItemAt(D cardDataItem, int index) {
        // 不支持按位置添加单个Item
    }

    @Override
    public void addItemsWithOptions(List<D> cardDataItems, boolean addToFirst, boolean refresh) {
        // 不支持
    }
}
