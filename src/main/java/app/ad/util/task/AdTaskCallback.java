/*
 * An AdComponent that runs work for ad code. execute takes a Kotlin function with no arguments;
 * submit takes a Runnable that may be null.
 */
package app.ad.util.task;

import androidx.annotation.RestrictTo;

import cn.callalin.android.sdk.advert.ad.common.AdComponent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface AdTaskCallback extends AdComponent {

    void execute(@NotNull Function0<Unit> function);

    void submit(@Nullable Runnable runnable);

}
