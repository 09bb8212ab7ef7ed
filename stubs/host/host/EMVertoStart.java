package host;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miraria.vert.BuildConfig;
import com.miraria.vert.EMVertoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
				EMHost.registerOnScreens(EMHost.launch(), "panelist@example.com");
			}
			show(EMHost.launch(), start);
		} finally {
			server.stop();
		}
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
}
