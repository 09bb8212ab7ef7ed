package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part under Robolectric, which records startService but runs no service: each started
 * intent is run in its service on this thread, and the main looper is idled so that ResultReceiver
 * replies land, until no started service is left. A service the app stops is destroyed.
 */
public final class EMHost {

	// a bound on services per call, so that two parts answering each other cannot hang a run
	private static final int MAX_SERVICES = 200;

	// the services left running (not IntentServices) by class name and the starts not yet run, of
	// the application they belong to
	private static final Map<String, ServiceController<?>> RUNNING = new HashMap<>();
	private static final Deque<Intent> PENDING = new ArrayDeque<>();
	private static Object sApplication = null;

	private EMHost() {
	}

	public static void runStartedServices() throws Exception {
		idle();
		Intent intent;
		for (int i = 0; i < MAX_SERVICES && (intent = nextStartedService()) != null; i++) {
			run(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
			idle();
		}
	}

	/**
	 * The next start to run, once the stops are done: a stopped service is destroyed (its foreground
	 * notification goes with it) and its starts not yet run are dropped, since the app stops what it
	 * started before.
	 */
	private static Intent nextStartedService() {
		if (sApplication != RuntimeEnvironment.getApplication()) {
			sApplication = RuntimeEnvironment.getApplication();
			RUNNING.clear();
			PENDING.clear();
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			PENDING.add(intent);
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			String name = intent.getComponent().getClassName();
			PENDING.removeIf(started -> started.getComponent().getClassName().equals(name));
			ServiceController<?> running = RUNNING.remove(name);
			if (running != null) {
				running.destroy();
			}
		}
		return PENDING.poll();
	}

	private static <T extends Service> void run(Class<T> serviceClass, Intent intent) throws Exception {
		ServiceController<?> running = RUNNING.get(serviceClass.getName());
		if (running != null) {
			// a running service gets the new start only
			running.withIntent(intent).startCommand(0, 1);
			return;
		}
		ServiceController<T> controller = Robolectric.buildService(serviceClass, intent).create();
		if (controller.get() instanceof IntentService) {
			// IntentService would hand the intent to its worker thread
			Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			onHandleIntent.setAccessible(true);
			onHandleIntent.invoke(controller.get(), intent);
			controller.destroy();
		} else {
			controller.startCommand(0, 1);
			RUNNING.put(serviceClass.getName(), controller);
		}
	}

	/**
	 * EMVertoActivity as the launcher starts it, with the services it starts run.
	 */
	public static ActivityController<EMVertoActivity> launch() throws Exception {
		ActivityController<EMVertoActivity> controller = Robolectric.buildActivity(EMVertoActivity.class).setup();
		runStartedServices();
		return controller;
	}

	/**
	 * Registers as a user does on the welcome screen: terms, register, agree to the disclosures,
	 * the pre-registration form, register. The activity is closed afterwards, so that the next
	 * launch is a registered start.
	 */
	public static void registerOnScreens(ActivityController<EMVertoActivity> controller, String email) throws Exception {
		EMVertoActivity activity = controller.get();
		((CheckBox) activity.findViewById(R.id.tos)).setChecked(true);
		activity.findViewById(R.id.buttonRegister).performClick();
		clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "agree");
		idle();
		((TextView) activity.findViewById(R.id.etEmail)).setText(email);
		((TextView) activity.findViewById(R.id.phone_number)).setText("2125550143");
		((Spinner) activity.findViewById(R.id.spinnerNumOfDevices)).setSelection(1);
		if (activity.findViewById(R.id.dobMonth).getVisibility() == View.VISIBLE) {
			((Spinner) activity.findViewById(R.id.dobMonth)).setSelection(5);
			((TextView) activity.findViewById(R.id.dobDay)).setText("15");
			((TextView) activity.findViewById(R.id.dobYear)).setText("1990");
		}
		idle();
		Spinner carrier = (Spinner) activity.findViewById(R.id.spinnerDeviceCarrier);
		if (carrier != null && carrier.getVisibility() == View.VISIBLE && carrier.getSelectedItemPosition() == 0) {
			carrier.setSelection(1);
			idle();
		}
		activity.findViewById(R.id.button_register).performClick();
		runStartedServices();
		controller.pause().stop().destroy();
		ShadowDialog.reset();
	}

	/**
	 * Clicks the first button under view whose text contains the given word, ignoring case.
	 */
	public static boolean clickButton(View view, String word) {
		if (view instanceof Button && ((Button) view).getText().toString().toLowerCase().contains(word)) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickButton(((ViewGroup) view).getChildAt(i), word)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The platform's certificate installer, which the meter's install intent opens: it installs the
	 * meter's root certificate (kept in the meter stand-in's state).
	 */
	public static void installRootCertificate() {
		RuntimeEnvironment.getApplication().getSharedPreferences("verto_boost_sdk", Context.MODE_PRIVATE).edit()
				.putBoolean("root_certificate", true).commit();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
