package com.talmetec.sdk.common.http.toolbox;

import android.graphics.Bitmap;

import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;

/**
 * <p>功能描述：图片请求：Volley 的 ImageRequest，失败以 {@link VolleyError} 回调</p>
 */
public class ImageRequest extends com.android.volley.toolbox.ImageRequest {

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig, final Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                errorListener.onErrorResponse(new VolleyError(error));
            }
        });
    }
}
