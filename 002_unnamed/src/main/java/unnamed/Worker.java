package unnamed;

import android.os.HandlerThread;

/** Handle on the background thread a tracked task works on; release() stops that thread. */
public class Worker {
	private final HandlerThread thread;

	public Worker(HandlerThread thread) {
		this.thread = thread;
	}

	public void release() {
		thread.quitSafely();
	}
}
