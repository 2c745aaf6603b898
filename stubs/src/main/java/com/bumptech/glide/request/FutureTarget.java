package com.bumptech.glide.request;

import java.util.concurrent.Future;

/** Stand-in for Glide's FutureTarget: the result of a submitted load. */
public interface FutureTarget<R> extends Future<R> {
}
