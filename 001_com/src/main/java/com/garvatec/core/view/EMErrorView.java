package com.garvatec.core.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * Full-screen error with a try-again button that syncs again.
 */
public class EMErrorView extends EMView {

	private String mErrorMsg;

	public EMErrorView(EMCoreActivity aActivity, Bundle aArgs, String anErrorMsg) {
		super(aActivity, aArgs);
		mErrorMsg = anErrorMsg;
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_NONE";
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.garvatec_error_view);

		// An empty message leaves the layout's default error text.
		if (!TextUtils.isEmpty(mErrorMsg)) {
			((TextView) activity.findViewById(R.id.errorMsg)).setText(mErrorMsg);
		}

		Button tryAgainButton = (Button) activity.findViewById(R.id.tryAgainButton);
		tryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful sync brings the root view back.
				activity.onHandleRefresh();
			}
		});
	}
}
