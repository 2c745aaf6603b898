/*
 * Library-only callback for a flow load. onLoaded receives the loaded data plus an AdData that may
 * be null, and onError receives the throwable and an optional message.
 */
package cn.callalin.android.sdk.priv.item.flow;

import androidx.annotation.RestrictTo;

import cn.callalin.android.sdk.priv.data.AdData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface FlowCallback {

    void onLoaded(@NotNull BaiduAdData baiduAdData, @Nullable AdData adData);

    void onError(@NotNull Throwable throwable, @Nullable String msg);
}
