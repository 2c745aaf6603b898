/*
 * Library-only marker that adds nothing to Releasable, so a loadable ad only has to provide
 * release.
 */
package cn.callalin.android.sdk.priv.logic.load;

import androidx.annotation.RestrictTo;

import cn.callalin.android.sdk.advert.ad.common.Releasable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LoadableAd extends Releasable {
}
