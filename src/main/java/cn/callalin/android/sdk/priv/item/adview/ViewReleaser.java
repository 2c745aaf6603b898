/*
 * Collects views that implement Releasable so they can all be released in one call. register
 * ignores null, non-Releasable and already-registered views. releaseAll calls release on each view
 * in registration order and then empties the list, so a second releaseAll does nothing.
 */
package cn.callalin.android.sdk.priv.item.adview;

import android.view.View;

import cn.callalin.android.sdk.advert.ad.common.Releasable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ViewReleaser {
    private final List<Releasable> views = new ArrayList<>();

    public final void register(@Nullable View view) {
        // Check null.
        if (view == null) {
            return;
        }

        // Check whether view is releasable.
        if (!(view instanceof Releasable)) {
            return;
        }

        // Check whether view is duplicated.
        if (views.contains(view)) {
            return;
        }

        views.add((Releasable) view);
    }

    public final void releaseAll() {
        Iterator<Releasable> iterator = views.iterator();
        while (iterator.hasNext()) {
            // If a release call throws, the loop stops and clear is skipped, so every view stays
            // registered.
            iterator.next().release();
        }
        views.clear();
    }
}
