/*
 * Shows the gift-card choice screen. The layout variant and the prompt text depend on the user's
 * reward mode, and a count of available surveys is filled in. A spinner lists one entry per
 * catalog retailer, labelled by the first product's denomination. Picking an entry stores the
 * matching retailer on the activity. The next button hands control to the EMChooseGiftCardHandler
 * given by the caller, which can read that selection from the activity.
 */
package com.garvatec.core.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTRetailer;
import com.garvatec.core.util.EMMasterUtil;

import java.util.List;

public class EMChooseGiftCardView extends EMView {
	/**
	 * May be null, in which case the next button does nothing.
	 */
	private EMChooseGiftCardHandler giftCardListener;

	public EMChooseGiftCardView(EMCoreActivity aActivity, Bundle aSavedInstanceState, EMChooseGiftCardHandler aChooseGiftCardListener) {
		super(aActivity, aSavedInstanceState);
		giftCardListener = aChooseGiftCardListener;
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_HELP";
	}

	@Override
	public void doShow() {
		showGiftCardView();
	}

	private void showGiftCardView() {
		// Mode 0 uses the plain gift card layout and prompt; every other mode uses the _at
		// variants.
		int rewardMode = activity.getUserDevice().getRewardModeInt();

		if (rewardMode == 0) {
			activity.setContentView(R.layout.gift_card_layout);
		} else {
			activity.setContentView(R.layout.gift_card_layout_at);
		}

		setNumSurveysText();

		Button btn = (Button) activity.findViewById(R.id.buttonNext);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftCardListener != null) {
					giftCardListener.onHandleChooseGiftCard();
				}
			}
		});

		// Clears any earlier choice so the activity holds no retailer until the user picks one,
		// matching the prompt shown at position 0.
		activity.setCurrentRetailer(null);
		Spinner retailerSpinner = (Spinner) activity.findViewById(R.id.retailer_spinner);
		ArrayAdapter<String> retailerSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		retailerSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		retailerSpinner.setAdapter(retailerSpinnerAdapter);

		List<EMTRetailer> catalog = activity.getUserDevice().getCatalog();

		if (rewardMode == 0) {
			// The prompt takes position 0, so catalog retailer i appears at position i + 1.
			retailerSpinnerAdapter.add(activity.getResources().getString(R.string.choose_gift_card));
		} else {
			retailerSpinnerAdapter.add(activity.getResources().getString(R.string.choose_gift_card_at));
		}

		if ((catalog != null) && (catalog.size() > 0)) {
			for (int i = 0; i < catalog.size(); i++) {
				EMTRetailer retailer = catalog.get(i);

				// Each retailer is labelled by its first product only, so every retailer needs at
				// least one product.
				String str = retailer.retailerProducts.get(0).denominationInDollars;
				if (activity.getUserDevice().isAirtimeMode() == false) {
					// Display currency symbol
					String symbol = EMMasterUtil.getCurrencySymbolByCountry(activity.getUserDevice().getCountryCode());
					str = symbol + str;
				}
				retailerSpinnerAdapter.add(str);
			}
		}

		retailerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition,
					long aId) {

				if (aPosition == 0) {
					activity.setCurrentRetailer(null);
				} else {						
					// Example: position 3 maps to catalog index 2. The catalog is re-read here, so
					// it must still be in the order the adapter was filled from.
					int retailerIdx  = aPosition - 1;
					List<EMTRetailer> catalog = activity.getUserDevice().getCatalog();
					activity.setCurrentRetailer(catalog.get(retailerIdx));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> aParent) {
			}
		});
	}

	@SuppressLint("StringFormatInvalid")
	private void setNumSurveysText() {
		int numSurveys = activity.getUserDevice().getActionItems().size();
		TextView tvNumSurveys = (TextView)activity.findViewById(R.id.textViewNumSurveys);
		String text;

		// Exactly one survey uses the singular string; 0, 5 or any other count uses the plural
		// format with the number filled in.
		if (numSurveys == 1) {
			text = activity.getString(R.string.num_surveys_available_singular);
		} else {
			text = activity.getString(R.string.num_surveys_available_plural, numSurveys);
		}

		tvNumSurveys.setText(text);
	}

	/**
	 * Implemented by the owner to move on when the next button is pressed.
	 */
	public interface EMChooseGiftCardHandler {
		void onHandleChooseGiftCard();
	}
}
