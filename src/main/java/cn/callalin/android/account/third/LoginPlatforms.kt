/*
 * Keeps a registry of third-party login platforms keyed by share channel, with QQ and WeChat
 * registered when the object first initialises.
 */
package cn.callalin.android.account.third

import androidx.annotation.RestrictTo

object LoginPlatforms {
    private val platforms: MutableMap<String, ThirdLoginPlatform>

    init {
        platforms = LinkedHashMap()
        register(QQPlatform())
        register(WeChatPlatform())
    }

    fun register(platform: ThirdLoginPlatform) {
        // Registering a platform whose channel is already present replaces the earlier one, and
        // insertion order is kept.
        platforms[platform.shareChannel] = platform
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun findPlatform(thirdPartyValue: String): ThirdLoginPlatform? {
        return platforms[thirdPartyValue]
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Platform
}
