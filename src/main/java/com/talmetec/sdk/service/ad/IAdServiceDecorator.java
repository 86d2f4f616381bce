/*
 * Wraps another IAdService and forwards each call unchanged to it, returning its result and
 * letting its declared exceptions pass through. Both constructors pass IAdService.class to the
 * base service, so the wrapper presents itself under the same service type as the object it wraps.
 */
package com.talmetec.sdk.service.ad;

import android.content.Context;

import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.config.CodeIdConfig;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.AbstractService;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.ResponseData;
import com.talmetec.sdk.view.handler.AdHandler;

import org.json.JSONException;

public class IAdServiceDecorator extends AbstractService implements IAdService {


    /**
     * Only the one-argument constructor sets this. Every forwarding method dereferences it, so it
     * must be non-null before any call.
     */
    private IAdService adService;

    /**
     * Leaves adService null, so an instance built this way cannot forward calls.
     */
    public IAdServiceDecorator() {
        super(IAdService.class);
    }

    public IAdServiceDecorator(IAdService adService) {
        super(IAdService.class);
        this.adService = adService;
    }


    @Override
    public void init(Context context) {
        adService.init(context);
    }

    @Override
    public void loadAdData(AdRequest request, Listener<AdResponse, String> listener) {
        adService.loadAdData(request, listener);
    }

    @Override
    public ResponseData loadAdDataFromCache(AdRequest adRequest) {
        return adService.loadAdDataFromCache(adRequest);
    }


    @Override
    public void requestServerAdData(AdRequest adRequest, Listener<AdResponse, String> listener) {
        adService.requestServerAdData(adRequest, listener);
    }

    @Override
    public CodeIdConfig getCodeIdConfig(String adZoneId) {
        return adService.getCodeIdConfig(adZoneId);
    }

    @Override
    public AdHandler getAdHandler(AdResponse adResponse) {
        return adService.getAdHandler(adResponse);
    }

    @Override
    public ResponseData getDefaultResponseData(AdRequest adRequest) {
        return adService.getDefaultResponseData(adRequest);
    }


    /**
     * A JSONException from the wrapped service reaches the caller unchanged.
     */
    @Override
    public void initAdConfig(Context context) throws JSONException {
        adService.initAdConfig(context);
    }

    /**
     * The listener is handed through untouched, and an AdSdkException from the wrapped service
     * propagates to the caller.
     */
    @Override
    public AdHandler handleApiAd(AdResponse adResponse, AdListeneable listener) throws AdSdkException {
        return adService.handleApiAd(adResponse,listener);
    }


    @Override
    public String getApkSignString(int codeId) {
        return adService.getApkSignString(codeId);
    }

}
