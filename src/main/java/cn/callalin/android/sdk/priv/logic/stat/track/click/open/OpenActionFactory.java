package cn.callalin.android.sdk.priv.logic.stat.track.click.open;

import androidx.annotation.Nullable;

/**
 * Maps an item's click action type to an action, or null when there is none for it.
 */
public interface OpenActionFactory {
    @Nullable
    OpenAction create(@Nullable String actionType);
}
