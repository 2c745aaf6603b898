package com.bumptech.glide.request.k;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.l.b_2;

/**
 * Stand-in for Glide's CustomViewTarget (obfuscated {@code c_2}): {@code onLoadFailed}, {@code a} = onResourceCleared,
 * {@code onResourceReady}.
 */
public abstract class c_2<T extends View, Z> {
    protected final T view;

    public c_2(T view) {
        this.view = view;
    }

    public abstract void onLoadFailed(Drawable errorDrawable);

    public abstract void a(Drawable placeholder);

    public abstract void onResourceReady(Z resource, b_2<? super Z> transition);
}
