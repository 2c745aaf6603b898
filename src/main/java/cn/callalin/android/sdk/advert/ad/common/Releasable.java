package cn.callalin.android.sdk.advert.ad.common;

/**
 * Something that holds views or drawables which must be freed when it is dropped.
 */
public interface Releasable {
    void release();
}
