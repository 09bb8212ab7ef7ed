package com.garvatec.core.view.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garvatec.core.R;

import java.util.List;

/**
 * Spinner adapter whose rows wrap long choices onto several lines, both in the spinner and in its
 * drop-down list.
 */
public class EMMultiLineDropdownAdapter extends ArrayAdapter<String> {

	public EMMultiLineDropdownAdapter(Context aContext, List<String> aItems) {
		super(aContext, R.layout.multi_line_spinner_row, aItems);
		setDropDownViewResource(R.layout.multi_line_spinner_row);
	}

}
