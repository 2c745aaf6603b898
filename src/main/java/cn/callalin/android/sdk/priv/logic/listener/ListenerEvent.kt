package cn.callalin.android.sdk.priv.logic.listener

enum class ListenerEvent {
    /** The uiConfig of a request changed; shown items of that request restyle. */
    UI_CHANGE
}
