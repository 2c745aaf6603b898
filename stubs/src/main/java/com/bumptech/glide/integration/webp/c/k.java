package com.bumptech.glide.integration.webp.c;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Stand-in for Glide's WebpDrawable (obfuscated {@code k}): the same animation contract as the GIF drawable
 * ({@code a(int)} loop count, start, stop). The stand-in loader never produces it.
 */
public class k extends com.bumptech.glide.load.l.f.c_2 {
    public k(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
