package unnamed;

public abstract class TrackedTask implements Runnable {
	private Worker handle;
	public MeterContext context;

	public abstract void execute();

	public TrackedTask(MeterContext context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			execute();
		} finally {
			// Runs even if execute throws, so the worker handle and wake lock still get released;
			// a task that attached no worker acquired no wake lock.
			if (handle != null) {
				handle.release();
				WakeLockManager.getInstance(context).release();
			}
		}
	}

	protected void attachHandle(Worker worker) {
		WakeLockManager.getInstance(context).acquire();
		handle = worker;
	}
}
