package app.ad.data.callback;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface AdDataListener {

    void onAdLoaded(@NotNull AdLoadResult data);

    void onAdError(@NotNull Throwable throwable, @Nullable String message);

}
