package com.bumptech.glide.request.l;

/** Stand-in for Glide's Transition marker interface (obfuscated {@code b_2}). */
public interface b_2<R> {
}
