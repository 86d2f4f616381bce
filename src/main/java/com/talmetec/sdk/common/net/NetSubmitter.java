package com.talmetec.sdk.common.net;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * <p/>
 * Simple integrated submission of network requests:
 * <li/>Single submit
 * <li/>Single submit with Priority
 * <li/>Single submit with callback.
 * <li/>Submit and get future result.
 */

public interface NetSubmitter {

    /**
     * A smaller value runs earlier: High is 1, Low is 3.
     */
    static public enum Priority {

        High(1), Mid(2), Low(3);

        public final int value() {
            return this.pri;
        }

        private int pri;

        private Priority(int pri) {
            this.pri = pri;
        }
    }

    /**
     * Submit requests, the priority of this call is <code>Priority.Mid</code>
     *
     * @param netRequest
     * @return Future result for checking the result through {@link NetResponse}.
     */
    public abstract Future<NetResponse> submit(NetRequest netRequest);

    /**
     * Submit request with callback.
     *
     * @param netRequest  task
     * @param priority    priority
     * @param netListener callback
     */
    public abstract void submit(NetRequest netRequest, Priority priority, NetListener netListener);

    /**
     * Submit request,the priority of this call is <code>Priority.Mid</code>
     *
     * @param netRequest
     * @param netListener
     */
    public abstract void submit(NetRequest netRequest, NetListener netListener);

    /**
     * Submit request with callback
     *
     * @param netRequest  task
     * @param priority    priority
     * @param netListener callback
     * @param executor    executor that runs the request
     */
    public abstract void submit(NetRequest netRequest, Priority priority, NetListener netListener, Executor executor);

    /**
     * Submit requests
     *
     * @param netRequest
     * @param priority
     * @return Future result for checking the result through {@link NetResponse}.
     */
    public abstract Future<NetResponse> submit(NetRequest netRequest, Priority priority);

    /**
     * Always hands back the same shared submitter.
     */
    static public final IFactory sFactory = new IFactory() {
        @Override
        public NetSubmitter create() {
            return NetSubmitterImpl.getInstance();
        }
    };

    interface IFactory {
        NetSubmitter create();
    }
}
