/*
 * Mutable holder of one ad space's display and load settings, read through plain getters and
 * setters. clone makes a shallow copy, so uiConfig, animation and adItemFilter stay shared between
 * the copy and the original.
 */
package cn.callalin.android.sdk.advert.ad;

import android.view.animation.Animation;

import androidx.annotation.DrawableRes;

import cn.callalin.android.sdk.advert.ad.common.AdStyle;
import cn.callalin.android.sdk.advert.bean.AdItem;

/**
 * Display and load options of one ad space: the wanted style (UNKNOWN lets the uiConfig decide),
 * the style object, GIF and placeholder settings, and what the load pipeline filters by.
 */
public class AdOptions implements Cloneable {

    public enum Style {
        UNKNOWN, TEXT, IMAGE, IMAGE_TEXT, IMAGE_TEXT_LABEL_CLOSE, GRID, DIALOG, DIALOG_IMAGE_TEXT, STARTUP,
        FLOAT_IMAGE, FLOW, FLOW_NEW, FLOW_NEW_2, FLOW_BBX, FLOW_AD_BOTTOM_LINK, BANNER_VIDEO, FLOW_VIDEO
    }

    /**
     * Decides which items of a loaded ad may be shown.
     */
    public interface AdItemFilter {
        boolean accept(AdItem item);
    }

    private Style style = Style.UNKNOWN;
    private AdStyle uiConfig;
    private boolean gifOneShoot;
    /**
     * 0 is never a valid Android resource id, so the default means no placeholder is set.
     */
    @DrawableRes
    private int defaultImageId;
    private Animation animation;
    private float aspectRatio;          // 宽/高，0表示不限
    private float maxAspectRatioDif;
    private AdItemFilter adItemFilter;
    private boolean ignoreProxyAd;
    private int width;                  // 广告位宽度(px)，0表示屏幕宽度

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public AdStyle getUIConfig() {
        return uiConfig;
    }

    public void setUIConfig(AdStyle uiConfig) {
        this.uiConfig = uiConfig;
    }

    public boolean isGifOneShoot() {
        return gifOneShoot;
    }

    public void setGifOneShoot(boolean gifOneShoot) {
        this.gifOneShoot = gifOneShoot;
    }

    public int getDefaultImageId() {
        return defaultImageId;
    }

    public void setDefaultImageId(int defaultImageId) {
        this.defaultImageId = defaultImageId;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * AdSizeResolver turns this ratio into a height: width 1080 with ratio 1.5 gives 720 px, while
     * 0 leaves the height 0.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getMaxAspectRatioDif() {
        return maxAspectRatioDif;
    }

    public void setMaxAspectRatioDif(float maxAspectRatioDif) {
        this.maxAspectRatioDif = maxAspectRatioDif;
    }

    public AdItemFilter getAdItemFilter() {
        return adItemFilter;
    }

    public void setAdItemFilter(AdItemFilter adItemFilter) {
        this.adItemFilter = adItemFilter;
    }

    public boolean getIgnoreProxyAd() {
        return ignoreProxyAd;
    }

    public void setIgnoreProxyAd(boolean ignoreProxyAd) {
        this.ignoreProxyAd = ignoreProxyAd;
    }

    public int getWidth() {
        return width;
    }

    /**
     * AdSizeResolver uses this only when it is above 0; 0 or a negative value falls back to the
     * screen width in pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The class implements Cloneable, so super.clone cannot throw here. The catch only satisfies
     * the checked exception, turning an impossible failure into an AssertionError.
     */
    @Override
    public AdOptions clone() {
        try {
            return (AdOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
