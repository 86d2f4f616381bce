/*
 * Adapts NativeAdLoader to the public listener. Loaded ad data is wrapped as NativeAdInfo objects
 * and failures are reported as SdkError. The listener is stored at each load and read when the
 * callback fires, so results go to the listener from the most recent load.
 */
package com.renrimex.family.client;

import app.loader2.AdResult;

import app.model.AdError;

import app.adapter.SdkError;

import api.NativeAdData;
import api.NativeAdInfo;
import api.NativeAdLoader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PxNativeLoader {
    public Context mContext;
    public PxLoadListener mListener;
    public AdResult mTask;

    /**
     * 获取广告加载器
     *
     * @param context 活动上下文
     */
    public PxNativeLoader(Context context) {
        // With a null context, mTask stays null and every later load or onDestroy call does
        // nothing.
        if (context != null) {
            mContext = context;
            mTask = new NativeAdLoader(context, "2", new NativeAdLoader.NativeLoadCallback() {
                @Override
                public void loaded(List<NativeAdData> ads) {
                    List<PxNativeInfo> list = new ArrayList<>();
                    // Each NativeAdData becomes one NativeAdInfo, keeping the order of the list.
                    for (NativeAdData data : ads) {
                        NativeAdInfo info = new NativeAdInfo(data);
                        list.add(info);
                    }
                    // A listener of null is allowed, and the results are then dropped.
                    if (mListener != null){
                        mListener.adLoaded(list);
                    }
                }

                @Override
                public void loadFail() {
                    if (mListener != null) {
                        // When the task recorded no error, a new AdError is reported instead of
                        // null.
                        mListener.loadFailed(new SdkError(mTask.error != null ? mTask.error : new AdError()));
                    }
                }
            });
        }
    }

    public void onDestroy() {
        if (mTask != null) {
            mTask.release();
        }
    }

    /**
     * 拉取一条推广信息
     */
    public void load(String placementId, PxLoadListener listener) {
        // Delegates with a count of 0.
        load(placementId, 0, listener);
    }

    public void load(String placementId, int count, PxLoadListener listener) {
        if (mTask != null) {
            // Stored before load so callbacks triggered by this load find the listener.
            mListener = listener;
            mTask.adCount = count;
            mTask.load(placementId);
        }
    }
}
