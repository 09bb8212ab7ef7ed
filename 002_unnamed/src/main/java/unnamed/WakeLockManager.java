package unnamed;

import android.content.Context;
import android.os.PowerManager;

/** One partial wake lock for all tracked tasks, held while any acquire is not yet released. */
public class WakeLockManager {
	private static WakeLockManager instance;
	private final PowerManager.WakeLock wakeLock;
	private int count;

	private WakeLockManager(MeterContext context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "unnamed:TrackedTask");
	}

	public static synchronized WakeLockManager getInstance(MeterContext context) {
		if (instance == null) {
			instance = new WakeLockManager(context);
		}
		return instance;
	}

	public synchronized void acquire() {
		count++;
		wakeLock.acquire();
	}

	// A task that never attached a worker still releases in its finally: nothing is held then.
	public synchronized void release() {
		if (count == 0) return;
		count--;
		wakeLock.release();
	}
}
