/*
 * Parses a JSON ad response into a list of AdItem, with platform ads first and self-rendered ads
 * after them. Entries under "pt" become items only through a factory invoked by name, and only for
 * platformType 1. Each entry under "ads" uses its first material group to fill an AdMaterial and
 * pick a renderer by image type, switching to the deep-link renderer when the device can open the
 * link. All items share the response's slot id ("n") and page id ("p"), and interval values are
 * converted from seconds to milliseconds. Unparseable JSON yields null, and a non-zero error code
 * throws.
 */
package app.loader;

import app.model.AdConfig;
import app.model.AdItem;
import app.model.AdMaterial;

import render.AdRenderer;
import render.DeepLinkAdRenderer;
import render.MultiImageAdRenderer;
import render.SingleImageAdRenderer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.CommonUtils;

public class AdResponseParser {

    /**
     * Overwritten on every parse with the response's "p" value, or with an empty string when that
     * value is absent.
     */
    public String pageId = "";

    public AdResponseParser(String pageId) {
    }

    /**
     * Returns null when the text is not valid JSON. Returns an empty list when neither array
     * yields an item. Otherwise returns platform items followed by rendered items, each group in
     * its array order.
     */
    public List<AdItem> parse(Context context, String response) {
        List<AdItem> items = new ArrayList<>();
        JSONObject result = null;
        try {
            result = new JSONObject(response);
        } catch (Exception e) {

        }

        if (result == null) {
            return null;
        }

        // A missing "ec" defaults to "0", so a response without a code is treated as a success.
        String ec = result.optString("ec", "0");
        String slotId = result.optString("n", "");
        String msg = result.optString("msg");
        // pageId is read before the error check, so even a failed response updates the field.
        pageId = result.optString("p", "");

        if (!"0".equals(ec)) {
            // Server errors are signalled by exception rather than by null. A caller must catch it
            // to tell a server error from bad JSON.
            throw new RuntimeException("code:" + ec + " message:" + msg);
        } else {
            String cachePageId = this.pageId;
            JSONArray platformAds = result.optJSONArray("pt");
            List<AdItem> platformItems = new ArrayList<>();

            if (platformAds != null) {
                for (int index = 0; index < platformAds.length(); ++index) {
                    JSONObject ad = platformAds.optJSONObject(index);
                    if (ad != null) {
                        AdConfig adConfig = new AdConfig();
                        adConfig.slotId = slotId;
                        adConfig.adId = ad.optString("id", "");
                        // Platform entries are always tagged source 2, which BannerAdController
                        // routes to its by-name banner builder.
                        adConfig.source = 2;
                        adConfig.pageId = cachePageId;
                        // A missing "t" gives 0, so that entry produces no item below.
                        adConfig.platformType = ad.optInt("t", 0);

                        adConfig.appId = ad.optString("a", "");
                        adConfig.positionId = ad.optString("p", "");

                        adConfig.timeout = ad.optInt("s", 0);
                        adConfig.interval = ad.optInt("i", 0);
                        // Converts seconds to milliseconds; for example, "i": 5 becomes 5000.
                        adConfig.interval = adConfig.interval * 1000;
                        // Unlike interval, timeout and expireTime are stored exactly as sent.
                        adConfig.expireTime = ad.optInt("e", 0);

                        AdItem item = null;
                        // Any other platformType leaves item null, and the entry is dropped.
                        if (adConfig.platformType == 1) {
                            // A static factory looked up by name turns the config into an item. A
                            // null return drops the entry.
                            item = (AdItem) CommonUtils.invokeMethodReflectively("com.renrimex.family.g.o.a", null, "n",
                                    new Class[]{AdConfig.class},
                                    adConfig);
                        }

                        if (item != null)
                            platformItems.add(item);
                    }
                }
            }

            if (platformItems.size() > 0)
                items.addAll(platformItems);

            JSONArray ads = result.optJSONArray("ads");
            List<AdItem> renderedItems = new ArrayList<>();

            if (ads != null) {
                for (int index = 0; index < ads.length(); ++index) {
                    JSONObject ad = ads.optJSONObject(index);
                    if (ad != null) {
                        AdConfig adConfig = new AdConfig();
                        adConfig.slotId = slotId;
                        adConfig.adId = ad.optString("id", "");
                        // Defaults to source 1 when "src" is absent.
                        adConfig.source = ad.optInt("src", 1);
                        adConfig.tm = ad.optString("tm", "");

                        adConfig.pageId = cachePageId;

                        adConfig.timeout = ad.optInt("s", 0);
                        adConfig.interval = ad.optInt("i", 0);
                        adConfig.interval = adConfig.interval * 1000;
                        adConfig.expireTime = ad.optInt("e", 0);

                        JSONArray groups = ad.optJSONArray("mg");
                        // Only the first material group is read. An entry without "mg" falls
                        // through without producing an item.
                        if (groups != null && groups.length() >= 1) {
                            JSONObject dict = groups.optJSONObject(0);
                            // continue moves on to the next ad, so a missing first group or an
                            // empty image list drops the whole entry.
                            if (dict == null)
                                continue;

                            //物料组
                            AdMaterial group = new AdMaterial();

                            // Size comes from the group and defaults to 0 when absent.
                            adConfig.adWidth = dict.optInt("mw");
                            adConfig.adHeight = dict.optInt("mh");
                            JSONArray arrayCs = dict.optJSONArray("cs");//素材多图
                            if (arrayCs == null || arrayCs.length() < 1) {
                                continue;
                            }

                            for (int cs = 0; cs < arrayCs.length(); ++cs) {
                                group.images.add(arrayCs.optString(cs));
                            }
                            // The image list is known to be non-empty here, so index 0 exists.
                            group.imageUrl = group.images.get(0);//取第一张图

                            JSONArray descriptionArr = dict.optJSONArray("ds");
                            if(descriptionArr != null && descriptionArr.length() > 0){
                                group.description = descriptionArr.optString(0);
                            }

                            JSONArray iconArr = dict.optJSONArray("is");
                            if(iconArr != null && iconArr.length() > 0){
                                group.iconUrl = iconArr.optString(0);
                            }

                            group.clickUrl = dict.optString("cu", "");
                            // An empty primary click URL falls back to "cu2", which may itself be
                            // empty.
                            if (TextUtils.isEmpty(group.clickUrl)) {
                                group.clickUrl = dict.optString("cu2", "");
                            }

                            dict.optInt("ct", 0);

                            //itype 为 2 时按多图处理，其余按单图
                            group.imageType = dict.optInt("it", 0);
                            // Example: "it": 2 gives renderType 2 (multi-image), while 0, 1 or a
                            // missing value gives 1.
                            if (group.imageType != 2) {
                                adConfig.renderType = 1;
                            } else {
                                adConfig.renderType = 2;
                            }

                            group.downloadType = dict.optInt("dt");

                            group.packageName = dict.optString("pn");

                            dict.optInt("az");
                            dict.optString("am");
                            dict.optString("av");
                            dict.optString("ac");
                            dict.optInt("ci");
                            group.buttonText = dict.optString("bn");

                            group.title = dict.optString("ti");

                            group.downloadUrl = dict.optString("du");
                            group.deepLink = dict.optString("dl");

                            // 本机能打开该 deeplink 时改用类型 3 渲染
                            Uri uri = Uri.parse(group.deepLink);
                            // An absent "dl" yields an empty string, which is still parsed into a
                            // Uri. renderType becomes 3 only when isIntentResolvable accepts this
                            // VIEW intent, and that overrides the image-based choice.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // 设置FLAG_ACTIVITY_NEW_TASK
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(CommonUtils.isIntentResolvable(context, intent)){
                                adConfig.renderType = 3;
                            }

                            dict.optString("vc");
                            dict.optInt("vd");

                            JSONArray arrayUrl = dict.optJSONArray("tcu");

                            if (arrayUrl != null)
                                for (int cu = 0; cu < arrayUrl.length(); ++cu) {
                                    // Here and in every tracking array below, empty strings are
                                    // skipped, so each config list holds only non-empty URLs in
                                    // array order.
                                    String url = arrayUrl.optString(cu, "");
                                    if (!TextUtils.isEmpty(url))
                                        adConfig.clickUrls.add(url);
                                }

                            arrayUrl = dict.optJSONArray("tnu");
                            if (arrayUrl != null) {
                                for (int tnu = 0; tnu < arrayUrl.length(); ++tnu) {
                                    String url = arrayUrl.optString(tnu, "");
                                    if (!TextUtils.isEmpty(url)) {
                                        adConfig.impressionUrls.add(url);
                                    }

                                }
                            }

                            arrayUrl = dict.optJSONArray("tdsu");
                            if (arrayUrl != null) {
                                for (int tdsu = 0; tdsu < arrayUrl.length(); ++tdsu) {
                                    String url = arrayUrl.optString(tdsu, "");
                                    if (!TextUtils.isEmpty(url))
                                        adConfig.downloadUrls.add(url);
                                }
                            }

                            arrayUrl = dict.optJSONArray("tdfu");
                            if (arrayUrl != null) {
                                for (int tdfu = 0; tdfu < arrayUrl.length(); ++tdfu) {
                                    String url = arrayUrl.optString(tdfu, "");
                                    if (!TextUtils.isEmpty(url))
                                        adConfig.errorUrls.add(url);
                                }
                            }

                            arrayUrl = dict.optJSONArray("tisu");
                            if (arrayUrl != null) {
                                for (int tisu = 0; tisu < arrayUrl.length(); ++tisu) {
                                    String url = arrayUrl.optString(tisu, "");
                                    if (!TextUtils.isEmpty(url))
                                        adConfig.installUrls.add(url);
                                }
                            }

                            arrayUrl = dict.optJSONArray("tifu");
                            if (arrayUrl != null) {
                                for (int tifu = 0; tifu < arrayUrl.length(); ++tifu) {
                                    String url = arrayUrl.optString(tifu, "");
                                    if (!TextUtils.isEmpty(url))
                                        adConfig.installFailUrls.add(url);
                                }
                            }

                            arrayUrl = dict.optJSONArray("tsu");
                            if (arrayUrl != null) {
                                for (int tsu = 0; tsu < arrayUrl.length(); ++tsu) {
                                    String url = arrayUrl.optString(tsu, "");
                                    if (!TextUtils.isEmpty(url))
                                        adConfig.startUrls.add(url);
                                }
                            }

                            AdRenderer renderItem = null;
                            // renderType is always 1, 2 or 3 at this point, so one of the three
                            // renderers is built.
                            switch (adConfig.renderType) {
                                case 1: {
                                    renderItem = new SingleImageAdRenderer(adConfig, group);
                                    break;
                                }
                                case 2: {
                                    renderItem = new MultiImageAdRenderer(adConfig, group);
                                    break;
                                }
                                case 3: {
                                    renderItem = new DeepLinkAdRenderer(adConfig, group);

                                    break;
                                }

                            }


                            if (renderItem != null) {
                                renderedItems.add(renderItem);
                            }

                        }
                    }
                }
            }

            // Keeps platform items ahead of rendered ones in the returned list.
            if (renderedItems.size() > 0)
                items.addAll(renderedItems);
        }

        return items;
    }
}
