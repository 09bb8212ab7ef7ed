/*
 * Abstract base for a tutorial popup. setupView inflates the picture layout and builds a dialog
 * that cannot be cancelled, and while setting it up starts a 16.5-second CountDownTimer that steps
 * the picture through the tutorial list every half second. Subclasses implement setupTutorial,
 * called with true at each restart, and reactToPositiveButton, which runs after Next closes the
 * popup. The timer, view, dialog, tutorial list and current index are shared state. Tapping the
 * picture restarts the cycle, and either button cancels the timer and drops the view and dialog
 * references so later ticks stop changing the picture.
 */
package com.miraria.vert.point_booster;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;
import com.miraria.vert.R;

public abstract class EMPointBoosterTutorialsAPI {

	EMCoreActivity mActivity = null;
	int mPinCodeCounter = 0;
	CountDownTimer mAlertTimer = null;
	View mAlertView = null;
	/**
	 * Index of the picture in the tutorial list; cycleTutorial increments it before use, so the
	 * first tick asks for index 1.
	 */
	int tutorialSwitch = 0;
	EMTutorialInformation mTutorial = null;
	AlertDialog  mAlertDialog = null;
	

	public EMPointBoosterTutorialsAPI(EMCoreActivity aActivity) {
		mActivity = aActivity;
	}

	/**
	 * Cancels any running timer before a new one is made, so tapping the picture again never
	 * leaves two timers stepping the same index.
	 */
	public void restartTutorialVariables() {
		tutorialSwitch = 0;
		mPinCodeCounter = 0;
		if (mAlertTimer != null) {
			mAlertTimer.cancel();
			mAlertTimer = null;
		}
		if (mTutorial != null) {
			mTutorial.clearAll();
			mTutorial = null;
		}
	}

	public void startTimerForTutorial() {
		restartTutorialVariables();
		mTutorial = new EMTutorialInformation();
		mTutorial.setupTutorialInformation();
		setupTutorial(true);

		// 500 ms ticks over 16500 ms give about 33 ticks. The millisUntilFinished > 500 check
		// skips the last one, and the null view check stops cycling once the popup is closed.
		mAlertTimer = new CountDownTimer(16500, 500) {
			public void onTick(long millisUntilFinished) {

				if (mAlertView != null) {
					if (millisUntilFinished > 500) {
						cycleTutorial();
						if (EMCoreConstant.DEBUG) {
							Log.d("timer", " " + millisUntilFinished);
						}
					}
				}
			}

			@SuppressLint("NewApi")
			public void onFinish() {
				if (mAlertView != null) {

				}

			}
		};
		mAlertTimer.start();
	}

	public void handleTutorial() {		

		startTimerForTutorial();
	}

	public void setupView() {
		AlertDialog.Builder lAlertBuilder = null;
		lAlertBuilder = new AlertDialog.Builder(mActivity);
		// The view must be assigned before setupAlertTutorial runs, because that call starts the
		// timer whose ticks read mAlertView.
		mAlertView = (LayoutInflater.from(mActivity)).inflate(R.layout.popup_tutorial,  null);

		ImageButton image = (ImageButton) mAlertView.findViewById(R.id.tutorial_picture);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleTutorial();
			}
		});

		setupAlertTutorial(lAlertBuilder, mAlertView);
		mAlertDialog = lAlertBuilder.create();
		mAlertDialog.show();		
	}

	protected abstract boolean setupTutorial(boolean aShow);


	protected void setupAlertTutorial(AlertDialog.Builder aBuilder, View aView_popup) {
		tutorialSwitch = 0;		
		aBuilder.setView(aView_popup);
		aBuilder.setCancelable(false);
		aBuilder.setIcon(R.mipmap.ic_launcher);
		aBuilder.setTitle("Tutorial");		

		aBuilder.setNegativeButton(mActivity.getResources().getString(R.string.complete_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				closeOverviewPopup();
				if (mAlertTimer != null) {
					mAlertTimer.cancel();
				}

			}
		});

		aBuilder.setPositiveButton(mActivity.getResources().getString(R.string.next), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (mAlertTimer != null) {
					mAlertTimer.cancel();
				}
				closeOverviewPopup();
				reactToPositiveButton();
			}
		});

		handleTutorial();
	}

	protected abstract void reactToPositiveButton();

	/**
	 * Past the last valid index isValidIndex fails and nothing is set, so the picture stays on the
	 * last one shown while the counter keeps growing until the timer ends.
	 */
	public void cycleTutorial() {
		tutorialSwitch++;
		if (mTutorial.isValidIndex(tutorialSwitch)) {
			ImageButton tutorial = (ImageButton) mAlertView.findViewById(R.id.tutorial_picture);
			tutorial.setImageResource(mTutorial.getTutorial(tutorialSwitch));
		}
	}

	/**
	 * Dismisses only when the activity is still valid and the dialog is showing, but clears both
	 * references either way.
	 */
	public void closeOverviewPopup() {		
		if (mActivity != null) {
			if (mAlertDialog != null) {			

				if (EMMasterUtil.isValidActivity(mActivity)) {
					if (mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();	
					}
				}
				mAlertDialog = null;
			}

			if (mAlertView != null) {
				mAlertView = null;
			}


		}
	}

}
