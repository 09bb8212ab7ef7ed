/*
 * Checks how EMVertoActivity reacts to REST results. A submit error brings back the form the
 * server returned. Each method's refusal ends in a dialog, the redeem status view, the error view,
 * or no visible reaction. deliver builds the result Bundle with METHOD and RESULT keys, passes it
 * to onReceiveResult, and tells a new dialog from an earlier one by identity.
 */
package com.garvatec.core.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.garvatec.core.model.EMTForm;
import com.google.gson.Gson;
import com.miraria.vert.EMAppHarness;
import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.EMHost;

/** The server error mapping: each method's refusals reach the user in their own way. */
@RunWith(RobolectricTestRunner.class)
public class EMRestResultHelperTest extends EMAppHarness {

	/**
	 * Set by each test through startRegistered before deliver is called.
	 */
	private EMVertoActivity activity;

	/** Hands the activity a REST result as EMRestService does; returns the message it showed, or null. */
	private String deliver(int code, String method, String reply) {
		// The dialog already showing is kept so that an earlier delivery's dialog is not mistaken
		// for this reply's.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Bundle result = new Bundle();
		result.putString("METHOD", method);
		result.putString("RESULT", reply);
		activity.onReceiveResult(code, result);
		EMHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : shadowOf(dialog).getMessage().toString();
	}

	private static String refusal(String message) {
		// A refusal body has result 0 and the error key in message, and that key decides the
		// reaction.
		return "{\"result\":0,\"message\":\"" + message + "\"}";
	}

	private boolean homeShown() {
		// The home screen is recognised by its balance view being present.
		return activity.findViewById(R.id.balance_in_currency) != null;
	}

	@Test
	public void formSubmitErrorShowsTheFormTheServerReturned() throws Exception {
		activity = startRegistered("incomplete@example.com");
		// a form the server finds unanswered
		activity.submitForm(new Gson().fromJson("{\"type\":\"FORM\",\"elements\":["
				+ "{\"id\":\"gender\",\"type\":\"DROPDOWN\",\"label\":\"What is your gender?\",\"choices\":[\"Female\",\"Male\"],\"flags\":[\"MANDATORY\"]},"
				+ "{\"id\":\"reward_id\",\"type\":\"HIDDEN\",\"value\":\"102\"}]}", EMTForm.class));
		// runServices sends the submit to the harness server and delivers its answer back to the
		// activity.
		runServices();

		assertEquals(1, server.getRequests("submit").size());
		// The screen starting with the dropdown's label and then the choose prompt shows that the
		// form view is on screen again.
		assertTrue(screenText().startsWith("What is your gender?\n" + activity.getString(R.string.choose) + "\n"));
	}

	@Test
	public void eachMethodsRefusalGetsItsOwnReaction() throws Exception {
		activity = startRegistered("refused@example.com");
		// The age refusal on get_form shows a dialog, and the home screen stays underneath it.
		assertEquals(activity.getString(R.string.age_requirement_not_met), deliver(2, "get_form", refusal("FORM_REQUIRES_18_AND_OVER")));
		assertTrue(homeShown());
		// this app has no Facebook sign-in to offer
		assertNull(deliver(2, "get_form", refusal("FORM_FACEBOOK_REQUIRED")));
		// The same mapping reaches submit: the zip-code error key becomes the zipcode_invalid
		// text.
		assertEquals(activity.getString(R.string.zipcode_invalid), deliver(2, "submit", refusal("FORM_SUBMIT_ZIPCODE_ERROR")));
		// For other_app_eligibility the message key does not matter; any refusal gives
		// no_apps_for_u.
		assertEquals(activity.getString(R.string.no_apps_for_u), deliver(2, "other_app_eligibility", refusal("ANY")));
		// A key with no mapping for redeem falls back to the generic error dialog.
		assertEquals(activity.getString(R.string.we_have_encountered_an_error), deliver(2, "redeem", refusal("UNKNOWN")));
		assertTrue(homeShown());
		// a reply that is not JSON
		assertEquals(activity.getString(R.string.we_have_encountered_an_error), deliver(2, "get_form", "<html>busy</html>"));

		// This redeem refusal opens no dialog; its text goes to the redeem status view instead.
		assertNull(deliver(2, "redeem", refusal("INVALID_PHONE_NUMBER")));
		assertEquals(activity.getString(R.string.redeem_failed_message_server_error_invalid_phone_number), text(R.id.redeem_status));

		// UPGRADE_REQUIRED on sync offers an upgrade button, which opens the store page for this
		// package.
		assertEquals(activity.getString(R.string.upgrade_required), deliver(2, "sync", refusal("UPGRADE_REQUIRED")));
		tap(activity.getString(R.string.upgrade));
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());

		// INVALID_TOKEN on sync shows no dialog and puts the generic text in the error view.
		assertNull(deliver(2, "sync", refusal("INVALID_TOKEN")));
		assertEquals(activity.getString(R.string.we_have_encountered_an_error), text(R.id.errorMsg));
		// background methods fail silently, others show the error view, offline with its own text
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device count as offline for the deliveries below.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The background log method leaves the error view with its earlier text, even while
		// offline.
		assertNull(deliver(3, "log_client_message", "connection refused"));
		assertEquals(activity.getString(R.string.we_have_encountered_an_error), text(R.id.errorMsg));
		// A foreground method refused while offline shows the connection text instead of the
		// server's key.
		assertNull(deliver(2, "read_invites", refusal("INVALID_USER_DEVICE")));
		assertEquals(activity.getString(R.string.check_internet_connection), text(R.id.errorMsg));
	}
}
