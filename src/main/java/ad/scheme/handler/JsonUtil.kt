/*
 * Wraps fastjson to turn objects into JSON text and back, and passes a null input through as a
 * null result in both directions.
 */
package ad.scheme.handler

import androidx.annotation.RestrictTo
import cn.callalin.android.core.utils.StringUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature

/**
 * 序列化和反序列化工具
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object JsonUtil {
    /**
     * 序列化为 JSON
     */
    fun toJsonString(value: Any?): String? {
        return if (value != null) {
            // With circular reference detection off, an object reached twice is written out in
            // full each time rather than as a $ref reference.
            JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
        } else null
    }

    /**
     * JSON 反序列化
     */
    fun <T> parseJson(json: String?, clazz: Class<T>): T? {
        // Input that StringUtils.isEmpty rejects yields null without reaching the parser.
        return if (StringUtils.isEmpty(json)) {
            null
        } else JSON.parseObject(json, clazz)
    }
}
