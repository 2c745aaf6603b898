/*
 * Library-only callback for a single ad load. onSuccess receives the loaded ad data, and onError
 * receives a throwable and an optional message.
 */
package cn.callalin.android.sdk.priv.tencent.custom10;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface TencentCustom10Listener {

    void onSuccess(@NotNull TencentCustom10AdData tencentCustom10AdData);

    void onError(@NotNull Throwable throwable, @Nullable String message);
}
