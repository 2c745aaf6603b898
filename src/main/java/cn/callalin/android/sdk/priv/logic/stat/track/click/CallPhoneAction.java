/*
 * Click action that opens the dialer with the number filled in from the item's action; it does not
 * place the call.
 */
package cn.callalin.android.sdk.priv.logic.stat.track.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.callalin.android.sdk.advert.bean.AdItem;
import cn.callalin.android.sdk.advert.bean.AdItemAction;
import cn.callalin.android.sdk.priv.logic.stat.track.click.open.OpenAction;

/**
 * Opens the dialer with the phone number held in the action text.
 */
public final class CallPhoneAction implements OpenAction {
    @Override
    public boolean open(Context context, AdItem item) {
        AdItemAction action = item.getContent().getAction();
        String phone = action != null ? action.getText() : null;
        // A missing action or empty text returns false, so the caller knows nothing was opened.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
