/*
 * Wraps a reward video ad: it reads the inner ad object from field b and parses it into AdData
 * once, during construction.
 */
package app.ad.data.reward;

import androidx.annotation.RestrictTo;

import app.ad.data.parse.AdDataParser;

import cn.callalin.android.sdk.priv.data.AdData;
import cn.callalin.android.sdk.priv.utils.ReflectUtils;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RewardVideoAdWrapper {

    private AdData data;

    public RewardVideoAdWrapper(TTRewardVideoAd ad) {
        // On any failure the exception is printed and data stays null, so getAd can return null.
        try {
            Object originAd = ReflectUtils.getField(ad, "b");
            this.data = new AdDataParser(originAd).toAdData();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public AdData getAd() {
        return data;
    }

}
