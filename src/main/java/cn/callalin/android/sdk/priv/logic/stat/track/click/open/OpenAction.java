package cn.callalin.android.sdk.priv.logic.stat.track.click.open;

import android.content.Context;

import cn.callalin.android.sdk.advert.bean.AdItem;

/**
 * What a click on an item does. Returns whether it was done.
 */
public interface OpenAction {
    boolean open(Context context, AdItem item);
}
