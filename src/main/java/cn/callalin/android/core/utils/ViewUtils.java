/*
 * Inflates a layout with no parent, so the root view gets no layout params from its XML until the
 * caller adds it to a container.
 */
package cn.callalin.android.core.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static View inflate(Context context, @LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }
}
