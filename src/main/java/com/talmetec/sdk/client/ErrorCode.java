package com.talmetec.sdk.client;

/**
 * <p>功能描述：异常码</p>
 */

public interface ErrorCode {
    /**
     * Codes fall in two ranges, 180xxx for file and class-loader setup and 198xxx for checks, ad
     * loading and reflection. Values step by 18, e.g. 180000, 180018, 180036. Keep each new value
     * unique.
     */
    int ERROR_CREATE_DEX_CLASSLOADER = 180000;//根据dex加载，创建ClassLoader失败 r
    int ERROR_COPY_ASSET_PLUGIN = 180018; //根据dex加载，拷贝資源失败 r
    int ERROR_CREATE_DEX_FILE = 180054; //从asset里拷贝的dex或者是from下拷贝的dex生成失败 r
    int ERROR_CREATE_DEX_DIR = 180072; //创建dex目录失败 r
    int ERROR_NOT_FOUND_PLUGIN_IMPL_CLASS_NAME = 198144; //类名不存在 r
    int ERROR_NOT_FOUND_PLUGIN_IMPL_CLASS_METHOD = 198162; //类名存在，执行方法不存在 r
    int ERROR_NOT_FOUND_PLUGIN_IMPL_INVOCATION = 198180; //类名存在，执行方法存在，反射执行抛出异常 r
    int ERROR_NOT_FOUND_PLUGIN_IMPL_ILLEGAL = 198198; //类名存在，执行方法存在，非法访问 r
    int ERROR_NOT_FOUND_PLUGIN_IMPL_UNKNOWN = 198216; //类名存在，执行方法存在，反射执行抛出其他异常 r

    int ERROR_NOT_FOUND_DEX_CLASSLOADER = 198234; //获取dex classloader异常 r
    int ERROR_CLASS_LOADER_CHECK = 198252; //插件校验异常 r
    int ERROR_CLASS_LOADER_PLG_CHECK = 198360; //插件校验异常 r
    int ERROR_CLASS_LOADER_PLG_CHECK_PACKCODE = 198378; //插件校验异常 r
    int ERROR_CLASS_LOADER_PLG_CHECK_PACKNAME = 198396; //插件校验异常 r
    int ERROR_CLASS_LOADER_PLG_CHECK_ERROR = 198414; //插件校验异常 r

    int ERROR_DELETE_OLD_PLUGIN = 198126; //删除历史version jar 、so 失败
    int ERROR_PLUGIN_SPLASH_LOAD = 198000; //splash load 错误 r
    int ERROR_PLUGIN_REWARD_VIDEO_LOAD = 198018; //reward load 错误 r
    int ERROR_PLUGIN_BANNER_LOAD = 198036; //banner load 错误 r
    int ERROR_PLUGIN_INTERSTITIAL_LOAD = 198054; //interstitial load 错误 r
    int ERROR_PLUGIN_FEED_LIST_LOAD = 198072;//feed load 错误 r&& v
    int ERROR_PLUGIN_FEED_LIST_NATIVE_LOAD = 198090;//feed native load 错误
    int ERROR_COPY_PLUGIN_SO = 180036;//从asset下拷贝so文件到对应路径下失败
    int ERROR_PLUGIN_RELEASE_SO = 198108;//释放so文件

    /**
     * These follow the PLUGIN_IMPL codes in the same order: class name, method, invocation,
     * illegal access, other. They also step by 18 from 198270.
     */
    int ERROR_NOT_FOUND_SDK_IMPL_CLASS_NAME = 198270;
    int ERROR_NOT_FOUND_SDK_IMPL_CLASS_METHOD = 198288;
    int ERROR_NOT_FOUND_SDK_IMPL_INVOCATION = 198306;
    int ERROR_NOT_FOUND_SDK_IMPL_ILLEGAL = 198324;
    int ERROR_NOT_FOUND_SDK_IMPL_UNKNOWN = 198342;


}
