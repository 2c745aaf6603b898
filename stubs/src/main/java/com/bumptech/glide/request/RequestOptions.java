package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Stand-in for Glide's RequestOptions; the stand-in loader has no caches, so the options have no effect. */
public class RequestOptions {
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        return this;
    }
}
