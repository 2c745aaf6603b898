package cn.callalin.android.sdk.priv.data.model

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItemImages
import java.io.Serializable

/**
 * Runtime state of one item: its measured images (filled by AdImageDownloader) and the ids of the
 * load that produced it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class AdItemLogicModel : Serializable {
    var allImagesNoAvatar: MutableList<AdItemImages> = mutableListOf()   // 首帧、主图、其余图片，不含头像
    var icon: AdItemImages? = null
    var firstFrame: AdItemImages? = null
    var image: AdItemImages? = null
    var imageDownloadTime: Long = 0
    var spaceId: Long = 0
    var requestId: Long = 0
    var adViewInnerId: Long = 0
    var extraMap: MutableMap<String, String> = mutableMapOf()
}
