package com.garvatec.core.view;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMButtonInterface;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * Custom view that shows some text when the user clicks
 * "no thanks"
 * */
public class EMNoThanksView extends EMView {

	// the button listener
	private EMButtonInterface buttonListener;
	
	/**
	 * Constructor which simply sends all of the parameters to the super
	 * 
	 * @param activity - reference to the containing activity
	 * @param args - initialization parameters
	 * @param buttonListener - the button listener
	 */
	public EMNoThanksView(EMCoreActivity activity, Bundle args, EMButtonInterface buttonListener) {
		super(activity, args);
		this.buttonListener = buttonListener;
	}

	/**
	 * The default implementation is the back action
	 * 
	 * @return - MENU_ACTION_BACK
	 */
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}
	
	/**
	 * Shows this view on screen
	 */
	@Override
	public void doShow() {
		activity.setContentView(R.layout.no_thanks_layout);
		TextView tv = (TextView) activity.findViewById(R.id.textViewNoThanks);
		// Passes a string resource id, not text.
		tv.setText(getNoThanksStringResId());
		
		Button btn = (Button) activity.findViewById(R.id.buttonExit);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null listener the exit button does nothing.
				if( buttonListener != null ) {
					buttonListener.onHandleExit();
				}
			}
		});
	}

	@StringRes
	private int getNoThanksStringResId() {
		int resId;
		// Reward mode 2 gets its own message, matching the phone-entry flow in EMEnterEmailView.
		if( activity.getUserDevice().getRewardModeInt() == 2 ) {
			resId=R.string.no_thanks_message_at_multi;
		} else {
		    resId =R.string.no_thanks_message;
		}
		return resId;
	}
}
