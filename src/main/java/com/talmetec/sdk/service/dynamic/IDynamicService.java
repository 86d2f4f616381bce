package com.talmetec.sdk.service.dynamic;

/**
 * <p>功能描述：插件的动态配置服务；AlarmReceiver 每小时请它刷新一次</p>
 */
public interface IDynamicService {

    void refresh();
}
