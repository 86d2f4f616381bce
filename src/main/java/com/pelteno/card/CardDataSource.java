package com.pelteno.card;

import java.util.List;

/**
 * This is the data operations shared by the list, recycler and pager card adapters.
 */
public interface CardDataSource<D extends CardDataItem> {

    /**
     * The adapters match id against each item's card type and return null when nothing matches.
     */
    D findItemById(int id);

    /**
     * 追加一个CardItem
     * 
     * @param cardDataItem
     */
    void addItem(D cardDataItem);
    
    /**
     * 追加CardDataitem到指定位置
     * 
     * @param cardDataItem
     * @param index
     */
    void addItemAt(D cardDataItem, int index);

    /**
     * 追加一个CardItem
     * 
     * @param cardDataItem
     * @param addToFirst
     *            true, 填充到顶部位置。 false 填充到低部位置
     */
    void addItem(D cardDataItem, boolean addToFirst);

    /**
     * 批量添加CardItem
     * 
     * @param cardDataItems
     */
    void addItems(List<D> cardDataItems);

    /**
     * 批量添加cardweitem到指定位置
     * 
     * @param cardDataItems
     * @param index 添加到的某一个位置
     */
    void addItemsAt(List<D> cardDataItems, int index);
    
    /**
     * 批量添加CardItem
     * 
     * @param cardDataItems
     * @param addToFirst
     *            true 添加到头部， false 添加到默认（底部）
     */
    void addItems(List<D> cardDataItems, boolean addToFirst);


    /**
     * 批量添加CardItem。可以选择下拉刷新样式
     * 
     * @param cardDataItems
     * @param addToFirst
     *            true 添加到头部， false 添加到默认（底部）
     */
    void addItemsWithOptions(List<D> cardDataItems, boolean addToFirst, boolean addWithEffect);

    /**
     * 移除一个CardItem
     * 
     * @param position
     */
    void removeItemAt(int position);

    /**
     * 移除一个CardItem
     * 
     * @param cardDataItem
     */
    void removeItem(D cardDataItem);

    /**
     * 清楚全部的Card
     */
    void clearAll();

    /**
     * 获取数据列表
     *
     * @return 数据源
     */
    List<D> getDataList();
}
