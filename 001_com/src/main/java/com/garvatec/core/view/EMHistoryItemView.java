package com.garvatec.core.view;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * Details of one transaction of the history, passed in args by the history list.
 */
public class EMHistoryItemView extends EMView {

	public EMHistoryItemView(EMCoreActivity aActivity, Bundle aArgs) {
		super(aActivity, aArgs);
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.history_item_layout);

		setText(R.id.history_item_type, "TRANS_TYPE_NAME", 0);
		setText(R.id.history_item_amount, "AMOUNT_IN_CURRENCY", R.string.history_item_amount);
		setText(R.id.history_item_date, "TRANS_DATE", R.string.history_item_date);
		setText(R.id.history_item_status, "STATUS_TYPE_NAME", R.string.history_item_status);
		setText(R.id.history_item_details, "DETAILS_DISPLAY", 0);
		setText(R.id.history_item_id, "TRANS_ID", R.string.history_item_id);
	}

	/**
	 * Shows the value under aKey, through the format aFormatRes when it is not 0. A missing or null
	 * value shows as empty.
	 */
	private void setText(int aViewId, String aKey, int aFormatRes) {
		String value = args.getString(aKey, "");
		if (aFormatRes != 0) {
			value = activity.getString(aFormatRes, value);
		}
		((TextView) activity.findViewById(aViewId)).setText(value);
	}
}
