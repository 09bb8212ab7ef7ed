package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.miraria.vert.BuildConfig;
import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import replacement.EMReplacementServer;

/**
 * The start (the host's part, not a test): the replacement server on 127.0.0.1, its address in the
 * app's settings, then EMVertoActivity as launched, with its started services run. Prints the
 * screen's visible texts and writes target/vert-<start>.png. With -Dstart=registered it first
 * registers on the app's own screens, then starts the activity again as a registered device.
 *   mvn -B -q test -Dtest=EMVertoStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart=registered]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EMVertoStart {

	@Test
	public void start() throws Exception {
		EMReplacementServer server = EMReplacementServer.start(0);
		try {
			// stored as EMMasterUtil.setKeyValue stores them, before the activity configures its defaults
			RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
					.putString("CONFIG_BASE_URL", server.getBaseUrl())
					.putString("CONFIG_USERNAME", BuildConfig.USERNAME_USA)
					.commit();
			String start = System.getProperty("start", "welcome");
			if (start.equals("registered")) {
				register(launch());
			}
			show(launch(), start);
		} finally {
			server.stop();
		}
	}

	private static ActivityController<EMVertoActivity> launch() throws Exception {
		ActivityController<EMVertoActivity> controller = Robolectric.buildActivity(EMVertoActivity.class).setup();
		EMHost.runStartedServices();
		return controller;
	}

	// as a user does: terms, register, agree to the disclosures, the pre-registration form, register
	private static void register(ActivityController<EMVertoActivity> controller) throws Exception {
		EMVertoActivity activity = controller.get();
		((CheckBox) activity.findViewById(R.id.tos)).setChecked(true);
		activity.findViewById(R.id.buttonRegister).performClick();
		clickAgree(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		idle();
		((TextView) activity.findViewById(R.id.etEmail)).setText("panelist@example.com");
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
		EMHost.runStartedServices();
		controller.pause().stop().destroy();
		ShadowDialog.reset();
	}

	private static boolean clickAgree(View view) {
		if (view instanceof Button && ((Button) view).getText().toString().toLowerCase().contains("agree")) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickAgree(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static void show(ActivityController<EMVertoActivity> controller, String name) throws Exception {
		View decor = controller.get().getWindow().getDecorView();
		System.out.println("== screen (" + name + "):");
		printTexts(decor);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		String file = "target/vert-" + name + ".png";
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file);
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
