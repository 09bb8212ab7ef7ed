package unnamed;

import android.content.Context;
import android.os.PowerManager;

/** One partial wake lock for all tracked tasks, held while any acquire is not yet released. */
public class WakeLockManager {
	private static WakeLockManager instance;
	private final PowerManager.WakeLock wakeLock;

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
		wakeLock.acquire();
	}

	public synchronized void release() {
		wakeLock.release();
	}
}
