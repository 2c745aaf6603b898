package cn.callalin.android.sdk.advert.bean

import java.io.Serializable

/**
 * Click action of an item: its type ("openPage", "callPhone") and text (the url or phone number).
 */
class AdItemAction(var type: String? = null, var text: String? = null) : Serializable
