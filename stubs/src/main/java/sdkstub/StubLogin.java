package sdkstub;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Feeds the QQ (com.tencent.tauth / com.tencent.connect) and WeChat (com.tencent.mm.opensdk) sign-in stand-ins.
 * A test offers the user (or an error) the next login of a platform answers; nothing offered answers cancel.
 * Users handed out stay findable by openId (QQ UserInfo) and by the WeChat auth code "wx-" + openId (StubServer).
 */
public final class StubLogin {
    public static final String QQ = "qq";
    public static final String WECHAT = "weixin";

    public static final class User {
        public final String openId, unionId, nickname, avatar, gender;

        User(String openId, String unionId, String nickname, String avatar, String gender) {
            this.openId = openId;
            this.unionId = unionId;
            this.nickname = nickname;
            this.avatar = avatar;
            this.gender = gender;
        }
    }

    public static final class Failure {
        public final int code;
        public final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private static final Map<String, Object> offers = new HashMap<>();
    private static final Map<String, User> issued = new HashMap<>();

    /** gender: "MALE", "FEMALE" or null */
    public static synchronized void offer(String platform, String openId, String unionId, String nickname, String avatar, String gender) {
        offers.put(platform, new User(openId, unionId, nickname, avatar, gender));
    }

    public static synchronized void offerError(String platform, int code, String message) {
        offers.put(platform, new Failure(code, message));
    }

    public static synchronized void reset() {
        offers.clear();
        issued.clear();
    }

    /** The answer for the next login of the platform: a User, a Failure or null (cancel). */
    public static synchronized Object take(String platform) {
        Object answer = offers.remove(platform);
        if (answer instanceof User) {
            issued.put(((User) answer).openId, (User) answer);
        }
        return answer;
    }

    public static synchronized User user(String openId) {
        return issued.get(openId);
    }

    /** The user a WeChat auth code was issued for, or null. */
    public static synchronized User forCode(String code) {
        return code != null && code.startsWith("wx-") ? issued.get(code.substring(3)) : null;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
