package com.talmetec.sdk.view.strategy.nfi;

import android.graphics.Bitmap;

/**
 * <p>功能描述：安装提醒通知的数据：样式（-1 不展示，2 大图，其余图标加名称）与安装、启动两张图</p>
 */
public class NFIData {

    /**
     * Used when the image can't be had: the icon and name layout, no images.
     */
    public static final NFIData DEFAULT = new NFIData(0, null, null);

    /**
     * The DEFAULT type 0 falls into the icon and name layout.
     */
    private final int type;
    private final String installImageUrl;
    private final String openImageUrl;
    /**
     * The images are null until set. DEFAULT is one shared instance, so images set on it show up
     * everywhere it is used.
     */
    private Bitmap installImage;
    private Bitmap openImage;

    public NFIData(int type, String installImageUrl, String openImageUrl) {
        this.type = type;
        this.installImageUrl = installImageUrl;
        this.openImageUrl = openImageUrl;
    }

    public int getType() {
        return type;
    }

    public String getInstallImageUrl() {
        return installImageUrl;
    }

    public String getOpenImageUrl() {
        return openImageUrl;
    }

    public Bitmap getInstallImage() {
        return installImage;
    }

    public void setInstallImage(Bitmap installImage) {
        this.installImage = installImage;
    }

    public Bitmap getOpenImage() {
        return openImage;
    }

    public void setOpenImage(Bitmap openImage) {
        this.openImage = openImage;
    }

    @Override
    public String toString() {
        // The bitmaps are left out; only the type and URLs are printed.
        return "NFIData{type=" + type + ", installImageUrl=" + installImageUrl + ", openImageUrl=" + openImageUrl + "}";
    }
}
