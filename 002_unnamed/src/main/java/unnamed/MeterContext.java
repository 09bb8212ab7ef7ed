package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/** The Android context a tracked task runs in; the wake lock is taken through it. */
public class MeterContext extends ContextWrapper {
	public MeterContext(Context base) {
		super(base);
	}
}
