package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.k.c_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for Glide's RequestBuilder: {@code a(String)} / {@code a(byte[])} = load(model), {@code M()} = submit(),
 * {@code a(target)} = into(target). Models are a file path, a {@code file:} URL or an {@code http://127.0.0.1} URL
 * (fetched with HttpURLConnection and cached to a file); anything else loads nothing (null). Images are decoded with
 * BitmapFactory; GIF bytes give the GIF drawable {@link com.bumptech.glide.load.l.f.c_2}. Target callbacks are
 * posted to the main looper.
 */
public class RequestBuilder<T> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "glide-stub");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Class<T> type;
    private Object model;

    RequestBuilder(Context context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    RequestBuilder<T> model(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> a(String url) {
        return model(url);
    }

    public RequestBuilder<T> a(byte[] bytes) {
        return model(bytes);
    }

    public FutureTarget<T> M() {
        Task<T> task = new Task<>(this::load);
        POOL.execute(task);
        return task;
    }

    public <Y extends c_2<?, T>> Y a(final Y target) {
        final Drawable drawable = model instanceof byte[] ? decode((byte[]) model) : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (drawable == null) {
                target.onLoadFailed(null);
            } else {
                target.onResourceReady(type.cast(drawable), null);
            }
        });
        return target;
    }

    private T load() throws Exception {
        if (model instanceof byte[]) {
            return type.cast(decode((byte[]) model));
        }
        File file = fetch(model);
        if (file == null || type == File.class) {
            return type.cast(file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        return type == Bitmap.class ? type.cast(bitmap) : type.cast(new BitmapDrawable(context.getResources(), bitmap));
    }

    private Drawable decode(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        boolean gif = bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8';
        return gif ? new com.bumptech.glide.load.l.f.c_2(context.getResources(), bitmap)
                : new BitmapDrawable(context.getResources(), bitmap);
    }

    private File fetch(Object model) throws Exception {
        if (!(model instanceof String)) {
            return null;
        }
        String url = (String) model;
        if (url.startsWith("http://127.0.0.1")) {
            return download(url);
        }
        File file = url.startsWith("file:") ? new File(Uri.parse(url).getPath()) : new File(url);
        return file.isAbsolute() && file.isFile() ? file : null;
    }

    private File download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            File dir = new File(context.getCacheDir(), "glide-stub");
            dir.mkdirs();
            File file = new File(dir, Integer.toHexString(url.hashCode()) + ".img");
            try (OutputStream out = new FileOutputStream(file)) {
                bytes.writeTo(out);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private static final class Task<R> extends FutureTask<R> implements FutureTarget<R> {
        Task(Callable<R> callable) {
            super(callable);
        }
    }
}
