package com.garvatec.core.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garvatec.core.R;

/**
 * Prominent disclosure of the data the app collects, with Agree and Cancel buttons. Shown in a
 * dialog before registration.
 */
public class EMDisclosuresView extends LinearLayout {

	public EMDisclosuresView(Context aContext) {
		super(aContext);
		setOrientation(VERTICAL);
		inflate(aContext, R.layout.disclosures_layout, this);
	}

	public void setListeners(View.OnClickListener aAgreeListener, View.OnClickListener aCancelListener) {
		findViewById(R.id.disclosures_agree).setOnClickListener(aAgreeListener);
		findViewById(R.id.disclosures_cancel).setOnClickListener(aCancelListener);
	}
}
