/*
 * Singleton OpenActionFactory that turns an action-type string into a click action. "openPage"
 * gives an OpenPageAction, "callPhone" a CallPhoneAction, and any other value, including empty or
 * null, gives null. Each call builds a fresh action, and the private constructor leaves INSTANCE
 * as the only instance.
 */
package cn.callalin.android.sdk.priv.logic.stat.track.click.impl;

import androidx.annotation.RestrictTo;

import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.sdk.priv.logic.stat.track.click.CallPhoneAction;
import cn.callalin.android.sdk.priv.logic.stat.track.click.open.OpenAction;
import cn.callalin.android.sdk.priv.logic.stat.track.click.open.OpenActionFactory;
import cn.callalin.android.sdk.priv.logic.stat.track.click.open.OpenPageAction;

import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ClickActionFactory implements OpenActionFactory {

    public static final ClickActionFactory INSTANCE = new ClickActionFactory();

    private ClickActionFactory() {}

    @Override
    public @Nullable OpenAction create(@Nullable String actionType) {
        if (StringUtils.isEmpty(actionType)) {
            return null;
        }

        // Switching on a null String throws NullPointerException, so this check guards the switch
        // whatever isEmpty returns for null.
        if (actionType == null) {
            return null;
        }

        // Matching is exact and case-sensitive; for example, "OpenPage" falls to default and
        // returns null.
        switch (actionType) {
            case "openPage": {
                return new OpenPageAction();
            }
            case "callPhone": {
                return new CallPhoneAction();
            }
            default: {
                return null;
            }
        }
    }
}
