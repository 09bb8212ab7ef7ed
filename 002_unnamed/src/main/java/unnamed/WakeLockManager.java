package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock for all tracked tasks, held while any acquire is not yet released. A task
 * acquires and releases on the thread it runs on, so each thread releases only its own holds.
 */
public class WakeLockManager {
	private static WakeLockManager instance;
	private final PowerManager.WakeLock wakeLock;
	private final ThreadLocal<Integer> heldByThisThread = ThreadLocal.withInitial(() -> 0);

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
		heldByThisThread.set(heldByThisThread.get() + 1);
		wakeLock.acquire();
	}

	// A task that never attached a worker still releases in its finally: its thread holds nothing then.
	public synchronized void release() {
		if (heldByThisThread.get() == 0) return;
		heldByThisThread.set(heldByThisThread.get() - 1);
		wakeLock.release();
	}
}
