package cn.callalin.android.sdk.priv.tencent

/**
 * Documented Tencent ad SDK error codes and what they mean.
 */
object QqErrorMapper {
    private val details = mapOf(
        3001 to "网络异常",
        4001 to "传入参数错误",
        4002 to "Manifest文件中Activity/Service/Permission的声明有问题或者Permission权限未授予",
        4003 to "广告位错误",
        4004 to "开屏广告容器不可见",
        4005 to "开屏广告容器的高度低于400dp",
        4006 to "原生广告接口调用顺序错误",
        4011 to "开屏广告拉取超时",
        5001 to "服务端数据错误",
        5002 to "视频素材下载错误",
        5003 to "视频素材播放错误",
        5004 to "没有广告",
        5005 to "流量控制导致没有广告，超过日限额",
        5006 to "包名校验错误",
        5007 to "图片加载错误",
        5009 to "流量控制导致没有广告，超过小时限额",
        5012 to "广告数据已过期",
        5013 to "广告请求过于频繁",
        6000 to "未知错误"
    )

    /** Null for a null or unknown code. */
    fun getErrorDetail(code: Int?): String? = details[code]
}
