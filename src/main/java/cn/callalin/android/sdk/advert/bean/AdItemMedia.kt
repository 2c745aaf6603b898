package cn.callalin.android.sdk.advert.bean

import java.io.Serializable

/**
 * Video of an item and the image of its first frame.
 */
class AdItemMedia(var videoUrl: String? = null, var firstFrame: String? = null) : Serializable
