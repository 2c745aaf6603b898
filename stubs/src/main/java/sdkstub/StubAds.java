package sdkstub;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Feeder for the Tencent (com.qq.e.*) and Toutiao (com.bytedance.sdk.openadsdk.*) ad SDK stand-ins.
 * Tests queue a fill or a failure per slot (the posId for Tencent, the codeId for Toutiao); a load with
 * nothing queued answers no-ad. Shown ads register here so that tests can click or
 * close them like a user.
 */
public final class StubAds {
    public static final int TENCENT_NO_AD = 5004, TOUTIAO_NO_AD = 20001;

    /** A queued load failure. */
    public static final class Failure {
        public final int code;
        public final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private static final Map<String, ArrayDeque<Object>> QUEUES = new HashMap<>();
    private static final Map<String, Runnable[]> LIVE = new HashMap<>();

    private StubAds() {
    }

    public static synchronized void offer(String slotId, StubAd ad) {
        queue(slotId).add(ad);
    }

    public static synchronized void offerError(String slotId, int code, String message) {
        queue(slotId).add(new Failure(code, message));
    }

    /** User click on the most recently shown live ad of the slot; false if there is none. */
    public static boolean click(String slotId) {
        Runnable[] live;
        synchronized (StubAds.class) {
            live = LIVE.get(slotId);
        }
        if (live == null || live[0] == null) return false;
        post(live[0]);
        return true;
    }

    /** User close or skip on the most recently shown live ad of the slot; false if there is none. */
    public static boolean close(String slotId) {
        Runnable[] live;
        synchronized (StubAds.class) {
            live = LIVE.remove(slotId);
        }
        if (live == null) return false;
        if (live[1] != null) post(live[1]);
        return true;
    }

    public static synchronized void reset() {
        QUEUES.clear();
        LIVE.clear();
    }

    // ---- for the stand-ins ----

    /** The next queued answer for the slot: a StubAd, a Failure, or null when nothing was offered. */
    public static synchronized Object take(String slotId) {
        ArrayDeque<Object> q = QUEUES.get(slotId);
        return q == null ? null : q.poll();
    }

    /** Removes and returns the head of the slot's queue only when it is a Failure. */
    public static synchronized Failure takeFailure(String slotId) {
        ArrayDeque<Object> q = QUEUES.get(slotId);
        return q != null && q.peek() instanceof Failure ? (Failure) q.poll() : null;
    }

    public static synchronized void live(String slotId, Runnable onClick, Runnable onClose) {
        LIVE.put(slotId, new Runnable[]{onClick, onClose});
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Raw Toutiao ad object with the obfuscated fields that AdDataParser reads by reflection. */
    public static Object rawAd(StubAd ad) {
        RawAd raw = new RawAd();
        Item first = new Item();
        first.a = ad.title;
        raw.e.add(first);
        raw.j = ad.title;
        raw.i = ad.desc;
        raw.d = ad.source;
        raw.m.a = ad.logoUrl;
        raw.m.b = ad.iconUrl;
        raw.m.c = ad.imageUrl;
        raw.v.f = ad.videoUrl;
        raw.v.g = ad.videoTitle;
        raw.v.h = ad.videoDesc;
        raw.adId = ad.adId;
        return raw;
    }

    /** Tencent node chain a/a/c/c/d/a/o ending in the raw JSON; the ad's own field a holds the result. */
    public static Object jsonChain(JSONObject o) {
        Node n6 = new Node();
        n6.o = o == null ? new JSONObject() : o;
        Node n5 = new Node();
        n5.a = n6;
        Node n4 = new Node();
        n4.d = n5;
        Node n3 = new Node();
        n3.c = n4;
        Node n2 = new Node();
        n2.c = n3;
        Node n1 = new Node();
        n1.a = n2;
        return n1;
    }

    private static ArrayDeque<Object> queue(String slotId) {
        ArrayDeque<Object> q = QUEUES.get(slotId);
        if (q == null) QUEUES.put(slotId, q = new ArrayDeque<>());
        return q;
    }

    static final class Node {
        Object a, c, d;
        JSONObject o;
    }

    static final class Item {
        String a;
    }

    static final class Media {
        String a, b, c;
    }

    static final class Video {
        String f, g, h;
    }

    static final class RawAd {
        ArrayList<Item> e = new ArrayList<>();
        String j, i, d, adId;
        Media m = new Media();
        Video v = new Video();
    }
}
