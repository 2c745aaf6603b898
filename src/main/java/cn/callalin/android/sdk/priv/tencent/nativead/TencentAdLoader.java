/*
 * Library-only callback for a native ad. onLoaded receives the wrapped ad, onError receives a
 * throwable and an optional message, and there are separate exposure and click notifications.
 */
package cn.callalin.android.sdk.priv.tencent.nativead;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface TencentAdLoader {
    void onExposed();

    void onLoaded(@NotNull TencentNativeAdWrapper ad);

    void onError(@NotNull Throwable error, @Nullable String message);

    void onClicked();
}
