package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;

/**
 * The host's part under Robolectric, which records startService but runs no service: each started
 * intent is run in its service on this thread, and the main looper is idled so that ResultReceiver
 * replies land, until no started service is left.
 */
public final class EMHost {

	// a bound on services per call, so that two parts answering each other cannot hang a run
	private static final int MAX_SERVICES = 200;

	private EMHost() {
	}

	public static void runStartedServices() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		for (int i = 0; i < MAX_SERVICES && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; i++) {
			run(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static <T extends Service> void run(Class<T> serviceClass, Intent intent) throws Exception {
		ServiceController<T> controller = Robolectric.buildService(serviceClass, intent).create();
		if (controller.get() instanceof IntentService) {
			// IntentService would hand the intent to its worker thread
			Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			onHandleIntent.setAccessible(true);
			onHandleIntent.invoke(controller.get(), intent);
			controller.destroy();
		} else {
			controller.startCommand(0, 1);
		}
	}
}
