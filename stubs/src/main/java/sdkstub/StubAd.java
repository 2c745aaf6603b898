package sdkstub;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One ad fill that a test offers to the Tencent and Toutiao ad SDK stand-ins through {@link StubAds#offer}.
 * Plain data; every field is optional.
 */
public final class StubAd {
    public String title, desc, imageUrl, iconUrl, logoUrl, source, adId, videoUrl, videoTitle, videoDesc;
    public ArrayList<String> images;
    /** The Tencent raw ad JSON, read back through the reflection chain; null means an empty object. */
    public JSONObject json;
    /** Express view size (Toutiao). */
    public int widthPx = 640, heightPx = 360;
    /** SplashAD countdown (onADTick). */
    public long countdownMs = 5000;
    /** RewardVideoAD validity from load. */
    public long validMs = 1_800_000;
}
