/*
 * Tests UrlUtils.openUrl, which turns a URL into an ACTION_VIEW intent started from the given
 * context. An mc-web scheme is rewritten to https. FLAG_ACTIVITY_NEW_TASK is added only when the
 * context is not an activity, and an empty or null URL starts nothing.
 */
package cn.callalin.android.core.utils

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlUtilsTest {
    @Test
    fun opensViewIntentWithNewTaskOnlyOutsideActivities() {
        val app = RuntimeEnvironment.getApplication()
        // Called with the application context, so NEW_TASK is needed, and mc-web becomes https
        // while the path and query are kept.
        UrlUtils.openUrl(app, "mc-web://m.company.example/p?a=1")
        val fromApp = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, fromApp.action)
        assertEquals("https://m.company.example/p?a=1", fromApp.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApp.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlUtils.openUrl(activity, "https://www.company.example/x")
        val fromActivity = shadowOf(activity).nextStartedActivity
        assertEquals("https://www.company.example/x", fromActivity.dataString)
        // A start from an activity joins that activity's task, so the NEW_TASK bit is 0.
        assertEquals(0, fromActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        // An empty string and null are both ignored, so the application shadow has no further
        // intent.
        UrlUtils.openUrl(app, "")
        UrlUtils.openUrl(app, null)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
