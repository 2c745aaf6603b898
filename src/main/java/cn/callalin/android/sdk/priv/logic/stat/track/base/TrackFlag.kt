/*
 * Flag enum whose only value is deny.
 */
package cn.callalin.android.sdk.priv.logic.stat.track.base

enum class TrackFlag {
    deny
}
