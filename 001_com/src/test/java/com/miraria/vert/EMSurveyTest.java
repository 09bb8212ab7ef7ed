/*
 * Runs surveys from the Rewards tab through their form screens to the server's submit request and
 * the credited balance. answer() checks that Next is refused with a given message, applies one
 * answer and checks that Next then passes, which is how each element's validation is tested.
 * submitted() reads back element values from the last submit the server received. The tests cover
 * read-only, consent and dropdown elements, then text, zip, checkbox-list and rating elements, the
 * value a checkbox list keeps, and a web survey finished through its page's JavaScript bridge.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.garvatec.core.model.EMTForm;
import com.garvatec.core.view.form.EMFormWebView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.EMHost;

/** Job 7: a survey from its reward through its form to the credited reward. */
@RunWith(RobolectricTestRunner.class)
public class EMSurveyTest extends EMAppHarness {

	/**
	 * Set by each test, because openSurvey and answer read their strings from it.
	 */
	private EMVertoActivity activity;

	/**
	 * Opens the reward's description from Rewards and presses Next to reach the first question.
	 */
	private void openSurvey(String name) throws Exception {
		tap("Rewards");
		tap(name);
		tap(activity.getString(R.string.next));
	}

	private interface Step {
		void run() throws Exception;
	}

	/** Next refused with the message, then answered and Next again. */
	private void answer(String refusal, Step answer) throws Exception {
		// tapForMessage returns the refusal text here, and null once Next is accepted, which the
		// later assertNull relies on.
		assertEquals(refusal, tapForMessage(activity.getString(R.string.next)));
		answer.run();
		EMHost.idle();
		assertNull(tapForMessage(activity.getString(R.string.next)));
	}

	private void type(String value) {
		((EditText) activity.findViewById(R.id.form_editText)).setText(value);
	}

	/** The answers of the last submit the server received, by element id. */
	private Map<String, String> submitted() {
		Map<String, String> answers = new HashMap<>();
		// Only the newest submit is read, so each check sees the form just sent; with no submit at
		// all, get throws.
		String form = server.getRequests("submit").get(server.getRequests("submit").size() - 1).get("form_json");
		for (JsonElement e : JsonParser.parseString(form).getAsJsonObject().getAsJsonArray("elements")) {
			// An element with no value key maps to null.
			JsonElement value = e.getAsJsonObject().get("value");
			answers.put(e.getAsJsonObject().get("id").getAsString(), value == null ? null : value.getAsString());
		}
		return answers;
	}

	@Test
	public void readOnlyConsentAndDropdownFormIsSubmittedAndItsRewardCredited() throws Exception {
		activity = startRegistered("survey@example.com");
		openSurvey("Set Up Your Smart Panel Account");
		// the read-only element shows what the server holds
		assertTrue(screenText().contains("Smart Panel sign-in email\nsurvey@example.com\n"));
		// This Next passes the read-only element, which needs no answer.
		tap(activity.getString(R.string.next));
		answer(activity.getString(R.string.check_consent_box), () -> activity.findViewById(R.id.form_checkBox).performClick());
		answer(activity.getString(R.string.choose_value), () -> select(R.id.form_spinner, 3));
		// The summary shows each answer, YES for the consent and the chosen range for the
		// dropdown.
		assertTrue(screenText().contains("Smart Panel terms\nYES\n\nHow many other smart devices (TV, tablet, speaker) are in your home?\n2-3\n"));

		tap(activity.getString(R.string.form_submit));

		assertEquals(activity.getString(R.string.form_status_msg), text(R.id.screen_message));
		assertEquals("YES", submitted().get("panel_consent"));
		assertEquals("2-3", submitted().get("home_devices"));
		activity.onBackPressed();
		tap("Home");
		refresh();
		// 300 is the survey's reward, shown after refresh and at the top of the History list.
		assertEquals("300", text(R.id.balance_in_currency));
		tap("History");
		assertTrue(screenText().startsWith("Set Up Your Smart Panel Account\n300\n"));
	}

	@Test
	public void textCheckboxListAndRatingElementsRefuseMissingOrBadAnswers() throws Exception {
		activity = startRegistered("answers@example.com");
		openSurvey("About Me Survey");
		answer(activity.getString(R.string.choose_value), () -> select(R.id.form_spinner, 1));
		// A three-digit zip is refused as invalid, and five digits pass.
		type("941");
		answer(activity.getString(R.string.zipcode_invalid), () -> type("94103"));
		answer(activity.getString(R.string.enter_value), () -> type("3"));
		answer(activity.getString(R.string.select_atleast_one), () -> tap("Podcasts"));
		tap(activity.getString(R.string.form_submit));
		// A checkbox list's value joins its choices, each followed by a bar.
		assertEquals("Podcasts|", submitted().get("streaming"));

		activity.onBackPressed();
		openSurvey("Shopping Habits Survey");
		answer(activity.getString(R.string.choose_value), () -> select(R.id.form_spinner, 1));
		answer(activity.getString(R.string.give_rating), () -> ((RatingBar) activity.findViewById(R.id.form_ratingBar)).setRating(4));
		// the comment is optional
		tap(activity.getString(R.string.next));
		tap(activity.getString(R.string.form_submit));
		assertEquals("4", submitted().get("shop_rating"));
		assertEquals("300", server.getDeviceState(deviceId()).get("balanceInCurrency").getAsString());
	}

	@Test
	public void aChoiceEndingAnotherIsAddedAndShownOnItsOwn() throws Exception {
		activity = startRegistered("radio@example.com");
		// A one-element form built from JSON instead of fetched, whose choice Radio is the ending
		// of Internet Radio.
		EMTForm form = new Gson().fromJson("{\"type\":\"FORM\",\"elements\":[{\"id\":\"listen\",\"type\":\"CHECKBOX\","
				+ "\"label\":\"What do you listen to?\",\"choices\":[\"Internet Radio\",\"Radio\"]}]}", EMTForm.class);
		activity.showFormView(form);
		tap("Internet Radio");
		tap("Radio");
		assertEquals("Internet Radio|Radio|", form.elements.get(0).value);
		// Unticking Radio removes only its own entry, so Internet Radio|Radio| becomes Internet
		// Radio| even though Radio| also ends Internet Radio|.
		tap("Radio");
		assertEquals("Internet Radio|", form.elements.get(0).value);
		// shown again, only the chosen one is checked
		activity.showFormView(form);
		ListView list = (ListView) activity.findViewById(R.id.form_listView);
		assertTrue(list.isItemChecked(0));
		assertFalse(list.isItemChecked(1));
	}

	@Test
	public void webSurveyCompletedOnItsPageIsCreditedOnceAndASecondSubmitIsRefused() throws Exception {
		activity = startRegistered("web@example.com");
		openSurvey("Streaming Video Web Survey");
		WebView web = (WebView) activity.findViewById(R.id.webview);
		String page;
		// Opens the same URL the WebView loaded, to read the page's markup where the Finish
		// button's call is found.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// the page's Finish button, tapped twice
		Matcher finish = Pattern.compile("surveyResult\\('(COMPLETE)','([^']*)','([^']*)'\\)").matcher(page);
		// The three groups are the arguments of the page's surveyResult call, the literal COMPLETE
		// and two quoted strings, passed on unchanged.
		assertTrue(finish.find());
		// The object the WebView registered under the name Android, called directly the way the
		// page's script would call it.
		EMFormWebView.EMWebAppInterface android = (EMFormWebView.EMWebAppInterface) shadowOf(web).getJavascriptInterface("Android");
		android.surveyResult(finish.group(1), finish.group(2), finish.group(3));
		// The second identical call gets the already-complete message, while the reward is
		// credited only once, 150.
		android.surveyResult(finish.group(1), finish.group(2), finish.group(3));
		runServices();

		assertEquals(activity.getString(R.string.did_you_already_complete_reward), dialogMessage());
		// The web result is submitted as an element with id result and value 1.
		assertEquals("1", submitted().get("result"));
		tap("Home");
		assertEquals("150", text(R.id.balance_in_currency));
	}
}
