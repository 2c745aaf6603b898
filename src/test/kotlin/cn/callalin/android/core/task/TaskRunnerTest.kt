package cn.callalin.android.core.task

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val prefs = ctx.getSharedPreferences("core_task_runner", Context.MODE_PRIVATE)

    @Test
    fun storesTimeOnlyWhenTaskReportsTrue() {
        val before = System.currentTimeMillis()
        assertEquals(true, TaskRunner.Factory.create(ctx, "ok-task").run(Callable { true }))
        assertTrue(prefs.getLong("ok-task", 0) >= before)

        val failing = TaskRunner.Factory.create(ctx, "no-task")
        assertEquals(false, failing.run(Callable { false }))
        assertThrows(IOException::class.java) { failing.run(Callable { throw IOException("boom") }) }
        assertFalse(prefs.contains("no-task"))
    }

    @Test
    fun oneTaskAtATimePerName() {
        val pool = Executors.newFixedThreadPool(2)
        try {
            val inFirst = CountDownLatch(1)
            val release = CountDownLatch(1)
            pool.execute { TaskRunner.Factory.create(ctx, "same").run(Callable { inFirst.countDown(); release.await(); true }) }
            assertTrue(inFirst.await(5, TimeUnit.SECONDS))
            val second = pool.submit<Boolean> { TaskRunner.Factory.create(ctx, "same").run(Callable { true }) }
            // another name is not held up
            assertEquals(true, TaskRunner.Factory.create(ctx, "other").run(Callable { true }))
            Thread.sleep(100)
            assertFalse(second.isDone)
            release.countDown()
            assertEquals(true, second.get(5, TimeUnit.SECONDS))
        } finally {
            pool.shutdownNow()
        }
    }
}
