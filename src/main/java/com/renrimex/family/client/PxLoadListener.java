package com.renrimex.family.client;

import java.util.List;

/**
 * <b>信息流广告加载回调</b>
 */
public interface PxLoadListener {

    /**
     * Each ad in the list is bound and destroyed on its own through PxNativeInfo.
     */
    void adLoaded(List<PxNativeInfo> ads);

    void loadFailed(PxError error);
}
