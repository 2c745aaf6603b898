/*
 * Receives the outcome of an ad load: either the parsed AdData, or the error with an optional
 * message.
 */
package app.ad.data.callback;

import androidx.annotation.RestrictTo;
import app.ad.core.feed.item.data.callback.AdData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface AdDataListener {

    void onAdLoaded(@NotNull AdData data);

    void onAdError(@NotNull Throwable throwable, @Nullable String message);

}
