package com.bumptech.glide;

import android.content.Context;

/** Stand-in for Glide's obfuscated {@code GlideApp}-style entry; {@code e(Context)} = {@code with(Context)}. */
public class e {
    public static RequestManager e(Context context) {
        return Glide.e(context);
    }
}
