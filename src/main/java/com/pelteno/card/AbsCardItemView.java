/*
 * Base RelativeLayout for one card: the constructor inflates the subclass layout into this view
 * and calls initViews. bindCardDataItem stores a non-null item and runs onBindCardData and then
 * onCardDataBound. notifyCardEvent sends events, marked with this view, to the single listener
 * together with the bound data. Clicks that come through onClick are throttled before onCardClick
 * runs. The adapters in this package reach card views only through ICardItemView: they set the
 * listener once when a view is created and call bindCardDataItem each time the view is reused.
 */
package com.pelteno.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

/**
 * 卡片模块ViewGroup的基类。
 */
public abstract class AbsCardItemView<D extends CardDataItem, P extends CardEvent>
        extends RelativeLayout implements ICardItemView<D, P> {
    // 单模块事件监听
    protected CardEventListener<D, P> cardEventListener;

    
    //通过事件代理机制来处理点击事件
    @Override
    public final void onClick(View v) {
        // A click that comes less than 200 ms after the last accepted click is dropped, and
        // lastClickTime is not updated for it, so the window counts from the last accepted click.
        // For example, with an accepted click at 1000 ms, a click at 1150 ms is ignored and a
        // click at 1250 ms goes through. The first click always passes, because lastClickTime
        // starts at 0. A difference of zero or less, from the same millisecond or a clock that
        // moved back, also passes.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200)// 重复点击
            return; //时间控制在200毫秒
        lastClickTime = System.currentTimeMillis();
        onCardClick(v);
    }
    public abstract void onCardClick(View v);
    private long lastClickTime;
    
    
    // 绑定的Card数据
    protected D cardData;

    public AbsCardItemView(Context context) {
        this(context, null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs inside this constructor, before any subclass field initializers.
     * getLayoutResourceId and initViews therefore must not rely on subclass fields that are set in
     * declarations or in subclass constructors.
     */
    public AbsCardItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this,
                true);
        initViews();
    }

    /**
     * 向子类提供布局资源
     */
    protected abstract int getLayoutResourceId();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 获取绑定的{@link D}Card数据
     */
    @Override
    public final D getCardDataItem() {
        return cardData;
    }

    /**
     * 当组件绑定Card数据时，由子类提供实现，将Card数据映射到View上 <br/>
     * 强力建议，假设绑定的Card数据不为null值
     * 
     * @param cardData
     *            绑定的Card数据
     */
    protected abstract void onBindCardData(D cardData);

    /**
     * 绑定的Card数据被映射到View之后的处理，由子类提供实现 <br/>
     * 强力建议，假设绑定的Card数据不为null值
     * 
     * @param cardData
     *            绑定的Card数据
     */
    protected abstract void onCardDataBound(D cardData);

    /**
     * 根据特殊情况处理，由子类按需提供实现
     * 
     * @param action
     *            动作类型
     * @param args
     *            action携带的参数
     * @return 执行的返回结果，默认返回null
     */
    @Override
    public Object invokeAction(int action, Object... args) {
        return null;
    }

    /**
     * 提供子类不实现，返回自身
     */
    @Override
    public final View getView() {
        return this;
    }

    /**
     * 提供给子类使用
     * 
     * @param event
     */
    @Override
    public final void notifyCardEvent(P event) {
        if (cardEventListener != null) {
            // When no listener is set, the event is dropped and is not marked with this view.
            // Otherwise the listener receives the currently bound data, which may be null if
            // nothing has been bound yet.
            event.setCardItemView(this);
            cardEventListener.onCardEvent(cardData, event);
        }
    }

    /**
     * 添加单模块事件监听器
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void setCardEventListener(CardEventListener<D, P> cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    /**
     * 绑定Card数据
     * 
     * @param cardDataItem
     */
    @Override
    public final void bindCardDataItem(D cardDataItem) {
        // The field is assigned before the null check, so a call with null throws and also leaves
        // getCardDataItem returning null. The two subclass hooks then run in a fixed order:
        // mapping first, then post-binding work.
        this.cardData = cardDataItem;
        if (this.cardData == null) {
            throw new IllegalArgumentException(
                    "can't bindCardData2CardView because of params cardDataItem is null");
        }
        onBindCardData(this.cardData);
        onCardDataBound(this.cardData);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#sendAccessibilityEventUnchecked(android.view.
     * accessibility.AccessibilityEvent)
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Any exception raised while the accessibility event is dispatched is printed and
        // swallowed, so it never reaches the caller.
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
