package com.garvatec.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.Spinner;

import com.garvatec.core.model.EMTForm;
import com.miraria.vert.EMAppHarness;
import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.EMHost;

/** The view stack: back pops one view, popToRoot keeps only a root view, and back after a form. */
@RunWith(RobolectricTestRunner.class)
public class EMViewStackTest extends EMAppHarness {

	@Test
	public void backPopsOneViewAndPopToRootKeepsOnlyARootAtTheBottom() throws Exception {
		EMVertoActivity activity = startNew();
		EMViewStack stack = new EMViewStack(activity);
		assertNull(stack.popToBack());
		assertNull(stack.popToRoot());
		EMView root = new EMCoreRootView(activity, null);
		EMView topics = new EMHelpTopicsView(activity, null);
		EMView topic = new EMHelpTopicView(activity, new Bundle());
		stack.push(root);
		stack.push(topics);
		stack.push(topic);

		assertSame(topics, stack.popToBack());
		stack.push(topic);
		assertSame(root, stack.popToRoot());
		assertSame(root, stack.popToRoot());
		assertSame(root, stack.getCurrentView());
		assertNull(stack.popToBack());

		// a stack without a root at the bottom is emptied
		stack.push(topics);
		stack.push(topic);
		assertNull(stack.popToRoot());
		assertNull(stack.getCurrentView());

		// a form that can't be shown while no root view is at the bottom: a message, no crash
		activity.showFormView(new EMTForm());
		assertEquals(activity.getString(R.string.unable_to_show_form), dialogMessage());
	}

	@Test
	public void backStepsOneScreenAfterAFormIsLeftOrSubmitted() throws Exception {
		EMVertoActivity activity = startRegistered("back@example.com");
		String next = activity.getString(R.string.next);
		tap("Rewards");
		tap("About Me Survey");
		tap(next);
		// backing out of the form's first question
		activity.onBackPressed();
		tap("Help");
		tap("How do I earn points?");
		activity.onBackPressed();
		EMHost.idle();
		assertTrue(screenText().contains(activity.getString(R.string.get_quick_help)));

		activity.onBackPressed();
		tap("Rewards");
		tap("Shopping Habits Survey");
		tap(next);
		((Spinner) activity.findViewById(R.id.form_spinner)).setSelection(4);
		EMHost.idle();
		tap(next);
		tap(next);
		tap(activity.getString(R.string.form_submit));
		activity.onBackPressed();
		tap("Home");
		tap("Help");
		tap("How do I earn points?");
		activity.onBackPressed();
		EMHost.idle();
		assertTrue(screenText().contains(activity.getString(R.string.get_quick_help)));
	}
}
