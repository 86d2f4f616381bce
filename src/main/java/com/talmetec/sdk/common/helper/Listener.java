package com.talmetec.sdk.common.helper;

/**
 * <p>功能描述：异步结果的回调；成功带 SuccessMessage，失败带 ErrorMessage，返回是否已处理</p>
 */
public class Listener<T, E> {

    /**
     * Both defaults answer true; subclasses override only the callbacks they need.
     */
    public boolean onSuccess(SuccessMessage<T> message) {
        return true;
    }

    public boolean onError(ErrorMessage<E> message) {
        return true;
    }

    public static class SuccessMessage<T> {
        private final T responseData;

        public SuccessMessage(T responseData) {
            this.responseData = responseData;
        }

        public T getResponseData() {
            return responseData;
        }
    }

    public static class ErrorMessage<E> {
        private final E errorData;

        public ErrorMessage(E errorData) {
            this.errorData = errorData;
        }

        public E getErrorData() {
            return errorData;
        }
    }
}
