/*
 * Immutable holder for a profile from a third-party login, with gender reduced to a three-value
 * enum.
 */
package cn.callalin.android.share.callalin_share_sdk.data;

/**
 * 第三方平台返回的用户资料
 */
public class MCUserInfo {
    public enum Gender {
        MALE, FEMALE, UNKNOWN;

        /**
         * 平台的性别取值("MALE"/"男","FEMALE"/"女"),其它为 UNKNOWN
         */
        public static Gender parse(String value) {
            // Matching is exact and case-sensitive: "male", "M" or null all give UNKNOWN, and null
            // raises no exception because equals is called on the literal.
            if ("MALE".equals(value) || "男".equals(value)) {
                return MALE;
            }
            return "FEMALE".equals(value) || "女".equals(value) ? FEMALE : UNKNOWN;
        }
    }

    public final String openId;
    public final String unionId;
    public final String nickname;
    public final String avatar;
    public final Gender gender;

    public MCUserInfo(String openId, String unionId, String nickname, String avatar, Gender gender) {
        this.openId = openId;
        this.unionId = unionId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
    }
}
