/*
 * Keeps a registry of callbacks keyed by the integer codes in Type. register appends a callback to
 * the list for a type, and notify passes a Data object to each callback in that list. unregister
 * removes either one callback or the whole list for a type. Data carries a String tag plus up to
 * four arbitrary Object values.
 */
package com.talmetec.sdk.view.strategy.os;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定义AndroidDeviceMonitor相关接口
 */
public final class AndroidDeviceMonitor {
    /**
     * 定义监听类型
     */
    public static interface Type {
        /**
         * These codes serve only as keys into callbackMapping. Nothing here checks that a type
         * passed to register or notify is one of them.
         */
        int LIFECYCLE_ACTIVITY = 0;
        int EXECUTE_ACTIVITY_MANAGER = 1;
        int EXECUTE_PACKAGE_MANAGER = 2;
        int EXECUTE_ACTIVITY_THREAD = 3;
        int EXECUTE_INSTRUMENTATION = 4;
        int EXECUTE_FLOATING_STRATEGY = 5;
    }
    /**
     * 定义传递的数据
     */
    public static class Data {
        /**
         * Each constructor fills v1 through vN in argument order, and any field it does not set
         * stays null. For example, Data("t", a) sets only v1 and v2.
         */
        public Data(String tag) {
            this.v1 = tag;
        }
        public Data(String tag, Object arg1) {
            this.v1 = tag;
            this.v2 = arg1;
        }
        public Data(String tag, Object arg1, Object arg2) {
            this.v1 = tag;
            this.v2 = arg1;
            this.v3 = arg2;
        }
        public Data(String tag, Object arg1, Object arg2, Object arg3) {
            this.v1 = tag;
            this.v2 = arg1;
            this.v3 = arg2;
            this.v4 = arg3;
        }
        public Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4) {
            this.v1 = tag;
            this.v2 = arg1;
            this.v3 = arg2;
            this.v4 = arg3;
            this.v5 = arg4;
        }
        public String v1;
        public Object v2;
        public Object v3;
        public Object v4;
        public Object v5;
    }
    /**
     * 定义注册的过程方法
     */
    public static abstract class Callback {
        /**
         * Does nothing by default, so subclasses override only if they need to react. EMPTY is a
         * ready-made instance that ignores every notification.
         */
        public void callback(Data data) {
        }
        public static final Callback EMPTY = new Callback() {
        };
    }
    /**
     * Maps each type to a plain ArrayList. The map itself is concurrent, but the lists are not
     * synchronized.
     */
    static ConcurrentHashMap<Integer, List<Callback>> callbackMapping = new ConcurrentHashMap<Integer, List<Callback>>();
    /**
     * Returns false only for a null callback. The list for a type is created on first use.
     * Duplicates are kept, so a callback registered twice is called twice per notify.
     */
    public static boolean register(final int type, final Callback aCallback) {
        boolean success = false;
        do {
            if (null == aCallback) {
                break;
            }
            List<Callback> callbackList = callbackMapping.get(type);
            if (null == callbackList) {
                callbackList = new ArrayList<Callback>();
                callbackMapping.put(type, callbackList);
            }
            callbackList.add(aCallback);
            success = true;
        } while (false);
        return success;
    }
    /**
     * Always returns true, even when no list exists. The removed list is also cleared, so any
     * other holder of it sees it empty.
     */
    public static boolean unregister(final int type) {
        List<Callback> callbackList = callbackMapping.remove(type);
        if (null != callbackList) {
            callbackList.clear();
        }
        return true;
    }
    /**
     * Returns true for any non-null callback, whether or not it was found. ArrayList.remove
     * deletes only the first occurrence.
     */
    public static boolean unregister(final int type, final Callback aCallback) {
        boolean success = false;
        do {
            if (null == aCallback) {
                break;
            }
            List<Callback> callbackList = callbackMapping.get(type);
            if (null != callbackList) {
                callbackList.remove(aCallback);
            }
            success = true;
        } while (false);
        return success;
    }
    /**
     * Sends data as given, which may be null. A type with no registered list does nothing.
     */
    public static void notify(final int type, Data data) {
        do {
            if (!callbackMapping.containsKey(type)) {
                break;
            }
            List<Callback> callbackList = callbackMapping.get(type);
            if (null == callbackList) {
                break;
            }
            // Callbacks run in registration order on the calling thread, and null entries are
            // skipped. A copy is walked, so a callback may unregister itself meanwhile.
            callbackList = new ArrayList<Callback>(callbackList);
            int size = callbackList.size();
            for (int i = 0; i < size; i++) {
                Callback callback = callbackList.get(i);
                if (null != callback) {
                    callback.callback(data);
                }
            }
        } while (false);
    }
}
