package cn.callalin.android.sdk.advert.ad.banner

import cn.callalin.android.sdk.advert.ad.common.AdStyle

/**
 * Asks for the banner look: a grid of the item's images, or the banner video for video items.
 */
class BannerAdStyle : AdStyle
