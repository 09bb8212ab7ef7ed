package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

// The second part has no manifest of its own: it runs on a plain application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackedTaskTest {

	@Test
	public void releasesWorkerAndWakeLockAlsoWhenTheWorkThrows() throws Exception {
		MeterContext context = new MeterContext(RuntimeEnvironment.getApplication());
		HandlerThread thread = new HandlerThread("tracked");
		thread.start();
		boolean[] heldDuringWork = new boolean[1];
		TrackedTask task = new TrackedTask(context) {
			@Override
			public void execute() {
				attachHandle(new Worker(thread));
				PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
				heldDuringWork[0] = lock != null && lock.isHeld();
				throw new IllegalStateException("work failed");
			}
		};

		assertThrows(IllegalStateException.class, task::run);

		assertTrue(heldDuringWork[0]);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		thread.join(2000);
		assertFalse(thread.isAlive());
	}
}
