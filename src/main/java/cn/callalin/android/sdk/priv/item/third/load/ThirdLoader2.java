/*
 * Library-only base for loaders that attach to and detach from a cover view. Subclasses must
 * implement attachView and detachView, while onShown and onDetached do nothing unless overridden.
 */
package cn.callalin.android.sdk.priv.item.third.load;

import android.view.View;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class ThirdLoader2 {

    public void onShown() {
         // Empty.
    }

    public abstract void attachView(@NotNull View cover);

    public void onDetached() {
        // Empty.
    }

    public abstract void detachView(@NotNull View cover);
}
