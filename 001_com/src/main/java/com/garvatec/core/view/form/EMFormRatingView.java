/*
 * Shows one rating element of a form: the controller supplies the label and Next button, and this
 * class sets up the star bar between them. Each star change is written into the form's element at
 * the controller's current position, so the answer is kept when the user moves on.
 */
package com.garvatec.core.view.form;

import android.view.ViewGroup;
import android.widget.RatingBar;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;

public class EMFormRatingView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;
	
	public EMFormRatingView(EMCoreActivity aActivity, EMFormViewController aController, EMTFormElement aElement) {
		super(aActivity, null);
		controller = aController;
		element = aElement;
	}
	
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}
	
	@Override
	public void doShow() {
		activity.setContentView(R.layout.form_rating_layout);
		
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		controller.setupLabel(vg, element);
		setupRatingBar(vg);
		controller.setupNextButton(vg);
	}
	
	private void setupRatingBar(ViewGroup vg) {
		RatingBar ratingBar = (RatingBar) vg.findViewById(R.id.form_ratingBar);
		
		// A previous answer is shown again; isValidInteger gives -1 for none.
		int rating = EMMasterUtil.isValidInteger(element.value);
		// Zero or an unparsable value leaves the bar empty; e.g. "3" shows three stars.
		if (rating > 0) {
			ratingBar.setRating(rating);
			// A read-only answer that came from the server becomes display-only; one the server
			// sent empty stays editable.
			if ( (element.hasFlag("READONLY")) && (!element.isEmptyFromServer) ) {
				ratingBar.setIsIndicator(true);
			}
		}
		
		// The value is the number of stars, e.g. "4"; no stars leaves it empty.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
				int stars = Math.round(value);
				// Math.round turns a half-star such as 3.5 into 4; the write goes through the
				// controller's position, so that position must point at this element while it is
				// shown.
				controller.getForm().elements.get(controller.getPosition()).value = stars > 0 ? String.valueOf(stars) : "";
			}
		});
	}
}
