/*
 * Serializable bean for one creative of an ad space, filled through setters. content and
 * adItemLogicModel start non-null; content can be replaced, but the logic model is final, so state
 * kept in it stays with the item for its whole life. getTitle, getSubTitle and getItemImageUrl
 * read through to whatever content is current.
 */
package cn.callalin.android.sdk.advert.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.callalin.android.sdk.priv.data.model.AdItemLogicModel;

import java.io.Serializable;

/**
 * One creative of an ad space. Title, subtitle and image are read from its content.
 */
public class AdItem implements Serializable {

    /**
     * AdItemHandler prefixes its exposure and click event names with this id; for example,
     * advertId 12 gives the event 12-展示.
     */
    private int advertId;               // 广告id
    private long adSpaceId;             // 广告位id
    private long resourceId;            // 素材id
    private String type;                // 如 "proxy-sdk"
    private String extra;               // JSON
    private String clickUrl;
    @NonNull
    private AdItemContent content = new AdItemContent();
    @NonNull
    private final AdItemLogicModel adItemLogicModel = new AdItemLogicModel();

    public int getAdvertId() {
        return advertId;
    }

    public void setAdvertId(int advertId) {
        this.advertId = advertId;
    }

    public long getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(long adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @NonNull
    public AdItemContent getContent() {
        return content;
    }

    /**
     * Callers must pass a non-null content, because the title, subtitle and image getters
     * dereference it without a check.
     */
    public void setContent(@NonNull AdItemContent content) {
        this.content = content;
    }

    @NonNull
    public AdItemLogicModel getAdItemLogicModel() {
        return adItemLogicModel;
    }

    @Nullable
    public String getTitle() {
        return content.getTitle();
    }

    @Nullable
    public String getSubTitle() {
        return content.getSubtitle();
    }

    @Nullable
    public String getItemImageUrl() {
        return content.getImage();
    }
}
