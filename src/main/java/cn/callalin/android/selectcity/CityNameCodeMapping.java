/*
 * Builds a static lookup once at class load and answers each name with an exact match first, then
 * a retry with the suffix stripped.
 */
package cn.callalin.android.selectcity;

import java.util.HashMap;
import java.util.Map;

/**
 * 城市名称到城市编码（GB/T 2260）的映射。名称带或不带“市”“地区”“盟”“自治州”后缀均可匹配。
 */
public final class CityNameCodeMapping {

    /**
     * Only the first suffix in this order that matches is stripped, and only once.
     */
    private static final String[] SUFFIXES = {"自治州", "地区", "盟", "市"};

    /** name, code pairs: the four municipalities, the provincial capitals and a few more cities. */
    private static final String[] TABLE = {
            "北京市", "110100", "天津市", "120100", "上海市", "310100", "重庆市", "500100",
            "石家庄市", "130100", "太原市", "140100", "呼和浩特市", "150100", "沈阳市", "210100",
            "长春市", "220100", "哈尔滨市", "230100", "南京市", "320100", "杭州市", "330100",
            "合肥市", "340100", "福州市", "350100", "南昌市", "360100", "济南市", "370100",
            "郑州市", "410100", "武汉市", "420100", "长沙市", "430100", "广州市", "440100",
            "南宁市", "450100", "海口市", "460100", "成都市", "510100", "贵阳市", "520100",
            "昆明市", "530100", "拉萨市", "540100", "西安市", "610100", "兰州市", "620100",
            "西宁市", "630100", "银川市", "640100", "乌鲁木齐市", "650100",
            "大连市", "210200", "苏州市", "320500", "宁波市", "330200", "厦门市", "350200",
            "青岛市", "370200", "深圳市", "440300", "仙桃市", "429004",
            "锡林郭勒盟", "152500", "大兴安岭地区", "232700", "延边朝鲜族自治州", "222400",
    };

    private static final Map<String, String> CODES = new HashMap<>();

    static {
        // TABLE must hold an even number of entries, with the name at i and its code at i + 1.
        for (int i = 0; i < TABLE.length; i += 2) {
            CODES.put(TABLE[i], TABLE[i + 1]);
            // The bare name is also a key, so 苏州 finds the same code as 苏州市.
            CODES.put(stripSuffix(TABLE[i]), TABLE[i + 1]);
        }
    }

    private CityNameCodeMapping() {
    }

    /**
     * @return the city code, or null for an unknown name
     */
    public static String getCityCode(String cityName) {
        // Null input returns null before any map lookup.
        if (cityName == null) {
            return null;
        }
        String code = CODES.get(cityName);
        // For example, 苏州地区 misses, is stripped to 苏州 and finds the code of 苏州市; a name that still
        // does not match returns null.
        return code != null ? code : CODES.get(stripSuffix(cityName));
    }

    private static String stripSuffix(String name) {
        for (String suffix : SUFFIXES) {
            // A name that is only a suffix, such as 市, is kept whole instead of becoming empty.
            if (name.endsWith(suffix) && name.length() > suffix.length()) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
