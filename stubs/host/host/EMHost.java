package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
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
		idle();
		Intent intent;
		for (int i = 0; i < MAX_SERVICES && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; i++) {
			run(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
			idle();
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

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
