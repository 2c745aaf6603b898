package cn.callalin.android.sdk.priv.tencent.nativead;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs one Tencent native ad load. Errors and clicks come back through onError and onClicked.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface TencentAdLoader {
    void start();

    void setListener(@NotNull TencentNativeAdWrapper listener);

    void onError(@NotNull Throwable error, @Nullable String message);

    void onClicked();
}
