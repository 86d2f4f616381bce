package com.talmetec.sdk.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>功能描述：插件的服务登记处：按服务接口存放其实例</p>
 */
public class ServiceManager {

    /**
     * Concurrent so registration and lookup may run on different threads. A second register for
     * the same interface replaces the first, and a null class or service throws.
     */
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static void register(Class<?> serviceClass, Object service) {
        SERVICES.put(serviceClass, service);
    }

    /**
     * The instance registered for the interface, or null.
     */
    public static Object getService(Class<?> serviceClass) {
        return SERVICES.get(serviceClass);
    }
}
