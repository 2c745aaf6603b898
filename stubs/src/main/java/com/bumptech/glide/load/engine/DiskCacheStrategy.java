package com.bumptech.glide.load.engine;

/** Stand-in for Glide's DiskCacheStrategy (obfuscated constants {@code a} and {@code b}). */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy a = new DiskCacheStrategy();
    public static final DiskCacheStrategy b = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
