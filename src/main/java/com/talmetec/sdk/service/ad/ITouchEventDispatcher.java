/*
 * A hook decides how a touch event dispatch proceeds by returning one of four outcomes; the shared
 * default never picks one and throws instead.
 */
package com.talmetec.sdk.service.ad;

import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.view.strategy.TouchEvent;

/**
 * Define: dispatchTouchEventHook CallResult
 */
public interface ITouchEventDispatcher {

    CallResult dispatchTouchEvent(TouchEvent ev) throws AdSdkException;


    enum CallResult {
        /**
         * 调用[父类]方法
         */
        CALL_SUPER,
        /**
         * 递归调用
         */
        CALL_RECURSION,
        /**
         * 返回true
         */
        CALL_RETURN_TRUE,
        /**
         * 返回false
         */
        CALL_RESULT_FALSE
    }

    /**
     * Every call throws AdSdkException with a message naming super.dispatchTouchEvent, so callers
     * using this default get an exception to handle instead of a result.
     */
    ITouchEventDispatcher DEFAULT_IMPL = new ITouchEventDispatcher() {

        @Override
        public CallResult dispatchTouchEvent(TouchEvent ev) throws AdSdkException {
            /**
             * 默认处理：调用super::dispatchTouchEvent
             */
            throw new AdSdkException("invoke super.dispatchTouchEvent");
        }
    };

}
