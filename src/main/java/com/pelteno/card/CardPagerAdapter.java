/*
 * Keeps an ordered list of card data items as the pages of a BasePagerAdapter and builds each page
 * view from the factory by card type. Add and remove calls that change the list edit it and call
 * notifyDataSetChanged. Item positions are not renumbered in this class. createItemView makes a
 * view only when none is passed in and gives it the event listener once. It binds the item on
 * every call and leaves the page position as the view's tag.
 */
package com.pelteno.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.pelteno.viewpager.BasePagerAdapter;

/**
 * 
 * @param <D>
 */
public class CardPagerAdapter<D extends CardDataItem, P extends CardEvent> extends BasePagerAdapter implements CardDataSource<D> {

    // 数据源
    protected List<D> dataList;

    // Card视图创建工厂
    protected ICardItemViewFactory<D, P> viewFactory;

    // Card事件监听器
    protected CardEventListener<D, P> eventListener;

    protected Context context;

    /**
     * @param context
     * @param eventListener
     * @param viewFactory
     */
    public CardPagerAdapter(Context context, CardEventListener<D, P> eventListener, ICardItemViewFactory<D, P> viewFactory) {
        this.context = context;
        this.viewFactory = viewFactory;
        if (viewFactory == null) {
            throw new IllegalArgumentException("ICardItemViewFactory must be not null");
        }
        this.eventListener = eventListener;
        dataList = new ArrayList<D>(32);
    }

    @Override
    public void addItem(D cardDataItem) {
        addItem(cardDataItem, false);
    }

    @Override
    public void addItem(D cardDataItem, boolean addToFirst) {
        if (cardDataItem == null) {
            return;
        }

        if (addToFirst) {
            dataList.add(0, cardDataItem);
        } else {
            dataList.add(cardDataItem);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<D> cardDataItems, boolean addToFirst) {
        if (cardDataItems == null || cardDataItems.isEmpty()) {
            return;
        }
        // Prepending keeps the order of the batch. Items [a, b] added to [x] give [a, b, x].
        if (addToFirst) {
            dataList.addAll(0, cardDataItems);
        } else {
            dataList.addAll(cardDataItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<D> cardDataItems) {
        addItems(cardDataItems, false);
    }

    @Override
    public void clearAll() {
        if (dataList.isEmpty()) {
            return;
        }
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public D findItemById(int id) {
        for (D data : dataList) {
            // The id is matched against the card type, and the first page of that type wins.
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
    public void removeItemAt(int position) {
        // Removes the page at that position; a position outside the list removes nothing.
        D item = position >= 0 && position < dataList.size() ? dataList.get(position) : null;
        if (item != null) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(D cardDataItem) {
        if (cardDataItem != null) {
            // The first equal element is removed. The pager is notified even when nothing matched.
            dataList.remove(cardDataItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {

        D cardData = dataList.get(position);

        // The factory is only consulted when no view is passed in. A passed-in view keeps whatever
        // listener it was created with.
        if (convertView == null) {
            ICardItemView<D, P> cardItemView = viewFactory
                    .createCardItemView(context, cardData.getCardType());
            cardItemView.setCardEventListener(eventListener);
            convertView = cardItemView.getView();
        }
        // 复用或创建View的Tag
        PagerTag<D, P> viewTag;
        // The cast assumes the page view is the card view itself, as AbsCardItemView's getView
        // returns this.
        if (convertView.getTag() instanceof PagerTag) {
            viewTag = (PagerTag<D, P>) convertView.getTag();
        } else {
            viewTag = new PagerTag<D, P>();
            viewTag.cardView = (ICardItemView<D, P>) convertView;
            convertView.setTag(viewTag);
        }
        // 绑定数据并记录位置
        viewTag.cardView.bindCardDataItem(cardData);
        // After binding, the view's tag holds the page position as an Integer in place of the
        // PagerTag stored above.
        viewTag.cardView.getView().setTag(Integer.valueOf(position));
        return convertView;
    }

    /**
     * 在CardItemView和CardDataItem绑定时，在View的 <br/>
     * {@link android.view.View#setTag(Object)}中保存一些临时数据
     * 
     * 
     * @param <Di>
     * @param <Pi>
     */
    private static class PagerTag<Di extends CardDataItem, Pi extends CardEvent> {
        ICardItemView<Di, Pi> cardView;
    }

    @Override
    public void addItemsAt(List<D> cardDataItems, int index) {
        // A non-empty batch is inserted starting at index, which must lie between 0 and the
        // current size, or ArrayList.addAll throws.
        if (cardDataItems == null || cardDataItems.isEmpty()) {
            return;
        }
        // 显示位置
        dataList.addAll(index, cardDataItems);
        notifyDataSetChanged();
    }

    @Override
    public void addItemAt(D cardDataItem, int position) {
    }

    @Override
    public void addItemsWithOptions(List<D> cardDataItems, boolean addToFirst, boolean addWithEffect) {
    }
}
