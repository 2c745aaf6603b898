package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao SDK's image of a feed ad.
 */
public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
