package ad.scheme.handler

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextChecker {
    /**
     * Follows the ContextWrapper chain to an Activity: alive when it is neither finishing nor destroyed.
     * A context with no Activity behind it counts as alive; null does not.
     */
    fun isActivityAlive(context: Context?): Boolean {
        if (context == null) return false
        var c: Context? = context
        while (c != null && c !is Activity) c = (c as? ContextWrapper)?.baseContext
        val activity = c as? Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }
}
