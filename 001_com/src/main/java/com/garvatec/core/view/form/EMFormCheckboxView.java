/*
 * Shows one form element as either a single consent checkbox or a multi-select list, and writes
 * the user's answer into the controller's current form element. doShow picks the layout from the
 * element token. In list mode the stored value is a string of chosen items, each followed by "|".
 * A tap toggles a choice in or out of that string, and reopening the screen re-checks the rows it
 * names. Both layouts end by wiring the controller's Next button, which moves the form on.
 */
package com.garvatec.core.view.form;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.view.EMView;

public class EMFormCheckboxView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;
	
	public EMFormCheckboxView(EMCoreActivity aActivity, EMFormViewController aController, EMTFormElement aElement) {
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
		// A token containing "CONSENT" anywhere selects the single-box layout; a null token falls
		// through to the list layout.
		if (element.token != null && element.token.contains("CONSENT")) {
			setupOneCheckBox(element);
		} else {
			setupLstCheckBox();	
		}	
	}
	
	public void setupOneCheckBox(EMTFormElement aElement) {
		activity.setContentView(R.layout.form_checkbox_one_layout);
		
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		controller.setupLabel(vg, element);
		
		TextView label = (TextView) vg.findViewById(R.id.form_checkTextBox);

		// The choices are joined with no separator into one label text, which stays empty when
		// there are no choices.
		String entireString = "";
		if ( (aElement.choices != null) && (aElement.choices.size() > 0) ) {
			for (String c : aElement.choices) {
				entireString += c;
			}
		}
		
		label.setText(entireString);

		CheckBox checkBoxView = (CheckBox) vg.findViewById(R.id.form_checkBox);
		checkBoxView.setText(activity.getResources().getString(R.string.i_agree));

		checkBoxView.setOnClickListener(new View.OnClickListener()
	      {
	         public void onClick(View e)
	         {
	        	 // The answer is written through the controller's current position, not through
	        	 // the element field.
	        	 CheckBox checkBoxView = (CheckBox) e.findViewById(R.id.form_checkBox);
	        	 if (checkBoxView.isChecked()) {
	        		 // Checked stores "YES" and unchecked stores an empty string, so unchecking
	        		 // clears an earlier agreement.
	        		 controller.getForm().elements.get(controller.getPosition()).value = "YES";
	        	 } else {
	        		 controller.getForm().elements.get(controller.getPosition()).value = "";
	        	 }
	         }
	      });  
		
		controller.setupNextButton(vg);	
		
	}
	
	public void setupLstCheckBox() {
		activity.setContentView(R.layout.form_checkbox_lst_layout);
		
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		controller.setupLabel(vg, element);

		ListView lv = (ListView) vg.findViewById(R.id.form_listView);
		
		lv.setItemsCanFocus(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is taken from the current element's choices by row index, with "|"
				// appended to end it.
				String formvalue = controller.getForm().elements.get(controller.getPosition()).value;
				String userChoice = controller.getForm().elements.get(controller.getPosition()).choices.get(position) + "|";
				// A null value or the literal text "null" counts as no answer yet, so the tapped
				// choice becomes the whole value.
				if (formvalue == null || formvalue.equals("null")) {
					controller.getForm().elements.get(controller.getPosition()).value = userChoice;
				} else {
					// each stored choice ends with "|", so "|" in front matches a whole choice only
					if (("|" + formvalue).contains("|" + userChoice)) {
						// Removes a choice that is already stored. For example, value "A|B|" with
						// B tapped becomes "|A|B|", then "|A|" after the replace, then "A|" once
						// the leading "|" is stripped.
						controller.getForm().elements.get(controller.getPosition()).value = ("|" + formvalue).replace("|" + userChoice, "|").substring(1);
					} else {
						// Adds a new choice at the end, so "A|" with C tapped becomes "A|C|".
						controller.getForm().elements.get(controller.getPosition()).value += userChoice;
					}
				}				

			}
		});		
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_multiple_choice, element.choices);
		// In multiple-choice mode the ListView keeps the check marks itself; the click listener
		// only keeps the stored string in step.
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setAdapter(adapter);
		
		String value = element.value;
		// Restores the checks from the saved value. With value "A|C|", choice "C" is checked
		// because "|A|C|" contains "|C|", and "B" is unchecked. An empty value leaves every row
		// unchecked.
		if (!TextUtils.isEmpty(value)) {
			for (int i=0; i<element.choices.size(); i++) {
				String potentialMatch = element.choices.get(i) + "|";
				boolean matched = ("|" + value).contains("|" + potentialMatch);
				lv.setItemChecked(i, matched);
			}
		}
		
		controller.setupNextButton(vg);		
	}

}
