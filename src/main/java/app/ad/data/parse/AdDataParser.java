/*
 * Reads ad content out of an ad object by reflection, using fixed field names, and copies it into
 * an AdData together with platform details. The constructor does all the reading once. toAdData
 * only copies the stored values, so it can be called more than once.
 */
package app.ad.data.parse;

import cn.callalin.android.sdk.priv.data.AdData;
import cn.callalin.android.sdk.priv.utils.ReflectUtils;

import java.util.ArrayList;

public class AdDataParser {

    private String firstItemTitle = null;
    private String headline = null;
    private String description = null;
    private String sourceName = null;
    private String adId = null;
    private String logoUrl;
    private String iconUrl;
    private String coverUrl;
    private String videoUrl;
    private String videoTitle;
    private String videoDesc;

    public AdDataParser(Object originAd) {
        // A single try covers every read. If one step throws, the values read before it are kept,
        // the later fields stay null, and the exception is only printed.
        try {
            ArrayList itemList = ReflectUtils.getField(originAd, "e");
            // The title comes from the first list element only, and only when the list is
            // non-empty.
            if (itemList != null && itemList.size() > 0) {
                firstItemTitle = ReflectUtils.getField(itemList.get(0), "a");
            }
            headline = ReflectUtils.getField(originAd, "j");
            description = ReflectUtils.getField(originAd, "i");
            sourceName = ReflectUtils.getField(originAd, "d");
            Object mediaInfo = ReflectUtils.getField(originAd, "m");
            logoUrl = ReflectUtils.getField(mediaInfo, "a");
            iconUrl = ReflectUtils.getField(mediaInfo, "b");
            coverUrl = ReflectUtils.getField(mediaInfo, "c");
            Object videoInfo = ReflectUtils.getField(originAd, "v");
            videoUrl = ReflectUtils.getField(videoInfo, "f");
            videoTitle = ReflectUtils.getField(videoInfo, "g");
            videoDesc = ReflectUtils.getField(videoInfo, "h");
            adId = ReflectUtils.getAdId(originAd);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds a new AdData on each call. The platform name, version and build date are read from
     * TTAdClientHolder.platform at call time, not stored by the constructor.
     */
    public AdData toAdData() {
        AdData data = new AdData();
        data.setPlatformName(TTAdClientHolder.platform.getPlatformName());
        data.setPlatformVersion(TTAdClientHolder.platform.getVersionName());
        data.setLogoUrl(this.logoUrl);
        data.setIconUrl(this.iconUrl);
        data.setFirstItemTitle(this.firstItemTitle);
        data.setHeadline(this.headline);
        data.setDesc(this.description);
        data.setVideoTitle(this.videoTitle);
        data.setVideoUrl(this.videoUrl);
        data.setVideoDesc(this.videoDesc);
        data.setCoverUrl(this.coverUrl);
        data.setSourceName(this.sourceName);
        data.setAdId(this.adId);
        data.setBuildDate(TTAdClientHolder.platform.getBuildDate());
        return data;
    }
}
