/*
 * Static helpers for moving views between parents. removeFromParent detaches a view from its
 * ViewGroup parent, and replaceContent uses it so that content becomes the only child of partner.
 */
package cn.callalin.android.sdk.priv.item.ext;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.jetbrains.annotations.Nullable;

public final class ViewExtKt {

    public static final void removeFromParent(@Nullable View view) {
        if (view == null) {
            return;
        }

        ViewParent parent = view.getParent();
        // A view with no parent, or with a parent that is not a ViewGroup, is left where it is.
        ViewGroup parentView = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (parentView != null) {
            parentView.removeView(view);
        }
    }

    public static final void replaceContent(@Nullable View partner, @Nullable View content) {
        if (partner == null) {
            return;
        }

        if (content == null) {
            return;
        }

        // Content must be detached first, because ViewGroup.addView throws IllegalStateException
        // for a child that still has a parent.
        removeFromParent(content);

        // If partner is not a ViewGroup, content is still taken from its old parent but added
        // nowhere.
        ViewGroup partnerView = partner instanceof ViewGroup ? (ViewGroup) partner : null;
        if (partnerView != null) {
            partnerView.removeAllViews();
        }

        if (partnerView != null) {
            partnerView.addView(content);
        }
    }
}
