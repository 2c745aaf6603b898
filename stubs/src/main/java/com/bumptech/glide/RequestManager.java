package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Stand-in for Glide's RequestManager: {@code a(RequestOptions)} applies options (ignored here),
 * {@code a(Object)} = download(model) as a File, {@code a()} = asBitmap(), {@code b()} = asDrawable().
 */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager a(RequestOptions options) {
        return this;
    }

    public RequestBuilder<File> a(Object model) {
        return new RequestBuilder<File>(context, File.class).model(model);
    }

    public RequestBuilder<Bitmap> a() {
        return new RequestBuilder<Bitmap>(context, Bitmap.class);
    }

    public RequestBuilder<Drawable> b() {
        return new RequestBuilder<Drawable>(context, Drawable.class);
    }
}
