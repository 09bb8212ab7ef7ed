/*
 * Tests TrackedTask through anonymous subclasses that run on a MeterContext over a plain
 * application. The first test checks that run holds the shared wake lock during execute, then
 * releases it and quits the attached Worker's thread even when execute throws. The second test
 * checks that a task ending while another is still in execute leaves the lock held until that
 * other task ends.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;
import android.os.PowerManager;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The second part has no manifest of its own: it runs on a plain application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackedTaskTest {

	@Test
	public void releasesWorkerAndWakeLockAlsoWhenTheWorkThrows() throws Exception {
		MeterContext context = new MeterContext(RuntimeEnvironment.getApplication());
		HandlerThread thread = new HandlerThread("tracked");
		thread.start();
		PowerManager.WakeLock lock = wakeLock(context);
		// An array, so the anonymous class can record the state it sees inside execute for the
		// assertions after run.
		boolean[] heldDuringWork = new boolean[1];
		TrackedTask task = new TrackedTask(context) {
			@Override
			public void execute() {
				attachHandle(new Worker(thread));
				heldDuringWork[0] = lock.isHeld();
				throw new IllegalStateException("work failed");
			}
		};

		// Expects run to pass on the exception from execute after its cleanup.
		assertThrows(IllegalStateException.class, task::run);

		assertTrue(heldDuringWork[0]);
		assertFalse(lock.isHeld());
		// quitSafely stops the thread later, so the check waits up to two seconds for it to end.
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void aTaskWithoutWorkerLeavesTheLockOfARunningTaskHeld() throws Exception {
		MeterContext context = new MeterContext(RuntimeEnvironment.getApplication());
		HandlerThread worker = new HandlerThread("tracked");
		worker.start();
		// attached tells the test that A is inside execute and holds the lock; finish keeps A
		// there until B has ended.
		CountDownLatch attached = new CountDownLatch(1), finish = new CountDownLatch(1);
		// task A attaches its worker before it is handed to the thread it runs on
		Thread taskA = new Thread(new TrackedTask(context) {
			{
				// An instance initializer, so the worker is attached on the test thread while the
				// task is built.
				attachHandle(new Worker(worker));
			}

			@Override
			public void execute() {
				attached.countDown();
				try {
					finish.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		taskA.start();
		attached.await();
		Thread taskB = new Thread(new TrackedTask(context) {
			@Override
			public void execute() {
			}
		});
		taskB.start();
		taskB.join(2000);

		// Android wake locks count acquires by default, so B's release still leaves A's acquire
		// held.
		assertTrue(wakeLock(context).isHeld());
		finish.countDown();
		taskA.join(2000);
		assertFalse(wakeLock(context).isHeld());
	}

	/** The one wake lock of the tasks (the manager outlives a test, so it is not the latest one made). */
	private static PowerManager.WakeLock wakeLock(MeterContext context) throws Exception {
		// The private field of the WakeLockManager singleton; getInstance uses its context only
		// when it makes the first instance.
		Field lock = WakeLockManager.class.getDeclaredField("wakeLock");
		lock.setAccessible(true);
		return (PowerManager.WakeLock) lock.get(WakeLockManager.getInstance(context));
	}
}
