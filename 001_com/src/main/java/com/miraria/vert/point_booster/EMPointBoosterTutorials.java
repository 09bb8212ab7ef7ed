/*
 * Supplies the picture tutorial for the VPN step of the point booster, using the fields mTutorial,
 * mAlertView, tutorialSwitch and mPinCodeCounter from EMPointBoosterTutorialsAPI. setupTutorial
 * tells the controller whether the current step has a tutorial and, when asked to run, queues its
 * images. reactToPositiveButton hands control back to the controller's handleInputNext.
 * cycleVpnTutorial and cyclePinCode step an image button through numbered frames, with an inner
 * sequence for frame 7.
 */
package com.miraria.vert.point_booster;

import android.os.Build;
import android.widget.ImageButton;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;
import com.miraria.vert.R;

/**
 * This class extends EMPointBoosterTutorialsAPI while implementing the pinboard which is
 * in connection with the point booster functionality.
 */
public class EMPointBoosterTutorials extends EMPointBoosterTutorialsAPI {
	
	/*************  
	 * MEMBERS   *
	 ****************/
	private EMPointBoosterController mPointBoosterRef;


	/*************   
	 * CONSTRUCTOR*
	 ****************/
	public EMPointBoosterTutorials(EMPointBoosterController aPointBooster, EMCoreActivity aActivity) {
		super(aActivity);
		mPointBoosterRef = aPointBooster;
	}
	
	
	/*************   
	 * PUBLIC METHODS *
	 ****************/
	public boolean setupTutorial(boolean run) {
		boolean hasTutorial = false;
		// Only STEP_ENABLE_VPN has a tutorial. For any other step this returns false, and the
		// controller goes straight to handleInputNext.
		if (mPointBoosterRef.getCurrentStep() == EMPointBoosterController.STEP_ENABLE_VPN) {
			// When run is false, this is a pure query with no side effects.
			if (run) {
				setupVpnTutorial();	
			}
			hasTutorial = true;
		}
		return hasTutorial;
	}
	
	@Override
	protected void reactToPositiveButton() {
		mPointBoosterRef.handleInputNext();
	}
	
	/*****************
	 * PRIVATE METHODS *
	 *******************/
	private void setupVpnTutorial() {
		// On API 23 (M) and higher, five certificate images are queued before five start images,
		// 10 in all. Below API 23, only the five start images are queued.
		if(EMMasterUtil.isEqualOrGreaterThanApi(Build.VERSION_CODES.M)) {
			mTutorial.addTutorial(R.drawable.verto_vpn_cert);
			mTutorial.addTutorial(R.drawable.verto_vpn_cert);
			mTutorial.addTutorial(R.drawable.verto_vpn_cert);
			mTutorial.addTutorial(R.drawable.verto_vpn_cert);
			mTutorial.addTutorial(R.drawable.verto_vpn_cert);
		}
		mTutorial.addTutorial(R.drawable.verto_vpn_start);
		mTutorial.addTutorial(R.drawable.verto_vpn_start);
		mTutorial.addTutorial(R.drawable.verto_vpn_start);
		mTutorial.addTutorial(R.drawable.verto_vpn_start);
		mTutorial.addTutorial(R.drawable.verto_vpn_start);
	}
	
	private void cycleVpnTutorial() {
		// tutorialSwitch moves up by one on each call, except at 7, where mPinCodeCounter steps
		// through the PIN frames. If the counter starts at 0 when 7 is reached, the calls after
		// that show counter values 1 to 22. The next call pushes the counter to 23, which moves to
		// 8, resets the counter to 0 and shows enable_vpn_6.
		if (tutorialSwitch == 7) {
			mPinCodeCounter++;
			int numPinPics = 22;
			if (mPinCodeCounter > numPinPics) {
				tutorialSwitch++;
				mPinCodeCounter = 0;
			}
		} else {
			tutorialSwitch++;
		}
		ImageButton tutorial = (ImageButton) mAlertView.findViewById(R.id.tutorial_picture);;
		// Values above 16 match no case, so the current image is left unchanged.
		switch (tutorialSwitch) {
			case 0:
				tutorial.setImageResource(R.drawable.enable_vpn_1);
				break;
			case 1:
				tutorial.setImageResource(R.drawable.enable_vpn_1);
				break;
			case 2:
				tutorial.setImageResource(R.drawable.enable_vpn_1);
				break;
			case 3:
				tutorial.setImageResource(R.drawable.enable_vpn_1);
				break;
			case 4:
				tutorial.setImageResource(R.drawable.enable_vpn_2);
				break;
			case 5:
				tutorial.setImageResource(R.drawable.enable_vpn_3);
				break;
			case 6:
				tutorial.setImageResource(R.drawable.enable_vpn_4);
				break;
			case 7:
				cyclePinCode(tutorial);
				break;
			case 8:
				tutorial.setImageResource(R.drawable.enable_vpn_6);
				break;
			case 9:
				tutorial.setImageResource(R.drawable.enable_vpn_7);
				break;
			case 10:
				tutorial.setImageResource(R.drawable.enable_vpn_8);
				break;
			case 11:
				tutorial.setImageResource(R.drawable.enable_vpn_9);
				break;
			case 12:
				tutorial.setImageResource(R.drawable.enable_vpn_10);
				break;
			case 13:
				tutorial.setImageResource(R.drawable.enable_vpn_11);
				break;
			case 14:
				tutorial.setImageResource(R.drawable.enable_vpn_12);
				break;
			case 15:
				tutorial.setImageResource(R.drawable.enable_vpn_13);
				break;
			case 16:
				tutorial.setImageResource(R.drawable.enable_vpn_14);
				break;
		}
	}
	
	private void cyclePinCode(ImageButton aTutorial) {
		// Counter values 0 to 22 each map to a frame, and some frames repeat to hold the picture
		// longer. Any other value leaves the image as it is.
		switch (mPinCodeCounter) {
			case 0:
				aTutorial.setImageResource(R.drawable.enable_vpn_5);
				break;
			case 1:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a);
				break;
			case 2:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a);
				break;
			case 3:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a);
				break;
			case 4:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_2);
				break;
			case 5:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_3);
				break;
			case 6:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_4);
				break;
			case 7:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_5);
				break;
			case 8:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_6);
				break;
			case 9:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_7);
				break;
			case 10:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_10);
				break;
			case 11:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_10);
				break;
			case 12:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_10);
				break;
			case 13:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_10);
				break;
			case 14:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_11);
				break;
			case 15:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_12);
				break;
			case 16:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_13);
				break;
			case 17:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_14);
				break;
			case 18:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_15);
				break;
			case 19:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_15);
				break;
			case 20:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_15);
				break;
			case 21:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_15);
				break;
			case 22:
				aTutorial.setImageResource(R.drawable.enable_vpn_5a_16);
				break;
		}
	}

}
