package cn.callalin.android.sdk.priv.logic.stat.track.click.open;

import android.content.Context;
import android.text.TextUtils;

import cn.callalin.android.core.router.UrlRouterFacade;
import cn.callalin.android.sdk.advert.bean.AdItem;
import cn.callalin.android.sdk.advert.bean.AdItemAction;

/**
 * Opens the action's url, or the item's click url when the action has none, through the router.
 */
public final class OpenPageAction implements OpenAction {
    @Override
    public boolean open(Context context, AdItem item) {
        AdItemAction action = item.getContent().getAction();
        String url = action != null && action.getText() != null ? action.getText() : item.getClickUrl();
        return !TextUtils.isEmpty(url) && UrlRouterFacade.openUrl(url);
    }
}
