package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for the obfuscated Glide entry point ({@code Glide.with} = {@code e}, {@code Glide.get} = {@code b},
 * {@code clearMemory} = {@code a}). Loads are done by {@link RequestBuilder}; there is no memory cache to clear.
 */
public class Glide {
    private static final Glide INSTANCE = new Glide();

    public static RequestManager e(Context context) {
        return new RequestManager(context);
    }

    public static Glide b(Context context) {
        return INSTANCE;
    }

    public void a() {
    }
}
