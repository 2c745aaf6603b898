/*
 * Tests TaskRunner, which TaskRunner.Factory.create builds for a context and a task name. run
 * calls the given Callable, returns its result, and records the current time in the
 * core_task_runner preferences under the task name only when the result is true. A second test
 * uses two threads and latches to show that runners of the same name run one at a time while
 * another name is not blocked.
 */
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
import java.lang.management.ManagementFactory
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * The preferences file where the runner stores each task's last success time, keyed by task
     * name.
     */
    private val prefs = ctx.getSharedPreferences("core_task_runner", Context.MODE_PRIVATE)

    @Test
    fun storesTimeOnlyWhenTaskReportsTrue() {
        // Read before the run, so the stored time must be at least this value.
        val before = System.currentTimeMillis()
        assertEquals(true, TaskRunner.Factory.create(ctx, "ok-task").run(Callable { true }))
        assertTrue(prefs.getLong("ok-task", 0) >= before)

        val failing = TaskRunner.Factory.create(ctx, "no-task")
        assertEquals(false, failing.run(Callable { false }))
        // An exception from the callable reaches the caller, and like a false result it stores no
        // time.
        assertThrows(IOException::class.java) { failing.run(Callable { throw IOException("boom") }) }
        assertFalse(prefs.contains("no-task"))
    }

    @Test
    fun oneTaskAtATimePerName() {
        val inFirst = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The first task signals that it is inside the callable, then holds there until release is
        // counted down.
        val first = thread(isDaemon = true) { TaskRunner.Factory.create(ctx, "same").run(Callable { inFirst.countDown(); release.await(); true }) }
        // Waits for the first task to be running, so the second one starts while the first is
        // busy.
        assertTrue(inFirst.await(5, TimeUnit.SECONDS))
        val second = thread(isDaemon = true) { TaskRunner.Factory.create(ctx, "same").run(Callable { true }) }
        // held up by the first task of the same name, while another name is not
        idleUntil { ManagementFactory.getThreadMXBean().getThreadInfo(second.id)?.lockOwnerId == first.id }
        // A runner with another name completes at once while "same" is still held.
        assertEquals(true, TaskRunner.Factory.create(ctx, "other").run(Callable { true }))
        release.countDown()
        // Once the first task ends, the waiting second one runs and its thread finishes.
        second.join(5000)
        assertFalse(second.isAlive)
    }
}
