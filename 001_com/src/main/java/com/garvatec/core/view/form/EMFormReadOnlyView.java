package com.garvatec.core.view.form;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.view.EMView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answers the server already holds (the read-only elements) before the questions.
 */
public class EMFormReadOnlyView extends EMView {

	private EMFormViewController controller;
	
	public EMFormReadOnlyView(EMCoreActivity aActivity, EMFormViewController aController) {
		super(aActivity, null);
		controller = aController;
	}
	
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}
	
	@Override
	public void doShow() {
		activity.setContentView(R.layout.form_summary_layout);
		
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		((TextView) vg.findViewById(R.id.form_element_label)).setText(R.string.form_readonly_title);
		
		List<EMTFormElement> readonlyElements = new ArrayList<EMTFormElement>();
		for (EMTFormElement e : controller.getForm().elements) {
			if (e.isReadonly()) {
				readonlyElements.add(e);
			}
		}
		((TextView) vg.findViewById(R.id.form_summary)).setText(getSummary(readonlyElements));
		
		Button button = (Button) vg.findViewById(R.id.form_button);
		button.setText(R.string.next);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The controller shows these elements only once, so this moves on to the questions.
				controller.showView();
			}
		});
	}
	
	/**
	 * One "label, value" paragraph per visible element that has a value. Checkbox values such as
	 * "a|b|" are shown as "a, b".
	 */
	static CharSequence getSummary(List<EMTFormElement> aElements) {
		StringBuilder html = new StringBuilder();
		for (EMTFormElement e : aElements) {
			if (!e.isHiddenType() && e.hasValue()) {
				String value = e.value.replaceAll("\\|$", "").replace("|", ", ");
				html.append("<b>").append(e.label).append("</b><br/>")
						.append(TextUtils.htmlEncode(value)).append("<br/><br/>");
			}
		}
		return Html.fromHtml(html.toString());
	}
}
