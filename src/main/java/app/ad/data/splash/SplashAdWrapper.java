/*
 * Holds a splash ad together with the AdData parsed, during construction, from the inner object in
 * its field e.
 */
package app.ad.data.splash;

import androidx.annotation.RestrictTo;

import app.ad.data.parse.AdDataParser;

import cn.callalin.android.sdk.priv.data.AdData;
import cn.callalin.android.sdk.priv.utils.ReflectUtils;

import com.bytedance.sdk.openadsdk.TTSplashAd;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SplashAdWrapper {

    private TTSplashAd splashAd;
    private AdData data;

    public SplashAdWrapper(TTSplashAd splashAd) {
        try {
            // The ad is stored before the reflective read. So getSplashAd still returns the ad if
            // parsing throws; in that case getAdData returns null.
            this.splashAd = splashAd;
            Object originAd = ReflectUtils.getField(this.splashAd, "e");
            this.data = new AdDataParser(originAd).toAdData();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    public AdData getAdData() {
        return data;
    }

}
