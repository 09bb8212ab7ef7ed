/*
 * Shows a form element as a spinner: a "choose" prompt first, then the element's choices. The
 * spinner's selection is written into the controller's current element. The selection is set from
 * the stored value when the screen opens. A read-only element whose value did not arrive empty
 * from the server is locked and gets no listener. The controller's label and Next button frame the
 * spinner.
 */
package com.garvatec.core.view.form;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.view.EMView;
import com.garvatec.core.view.helpers.EMMultiLineDropdownAdapter;

import java.util.ArrayList;

public class EMFormDropdownView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;
	
	public EMFormDropdownView(EMCoreActivity aActivity, EMFormViewController aController, EMTFormElement aElement) {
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
		activity.setContentView(R.layout.form_dropdown_layout);
		
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		controller.setupLabel(vg, element);
		setupDropdownView(vg);
		controller.setupNextButton(vg);		
	}
	
	private void setupDropdownView(ViewGroup vg) {
		Spinner spinner = (Spinner) vg.findViewById(R.id.form_spinner);
		
		// The prompt takes index 0, so choice i appears at spinner position i+1; the listener
		// undoes this shift with pos-1.
		ArrayList<String> choices = new ArrayList<String>();
		choices.add(activity.getResources().getString(R.string.choose));
		if ( (element.choices != null) && (element.choices.size() > 0) ) {
			for (String c : element.choices) {
				choices.add(c);
			}
		}
		
		final ArrayAdapter<String> adapter = new EMMultiLineDropdownAdapter(activity, choices);
		
		if (!TextUtils.isEmpty(element.value)) {
			spinner.setSelection(adapter.getPosition(element.value));
			// The element is locked only when it is flagged READONLY, already has a value, and was
			// not marked empty-from-server during the controller's first scan.
			if ( (element.hasFlag("READONLY")) && (!element.isEmptyFromServer) ) {
				spinner.setEnabled(false);
				spinner.setClickable(false);
			}
		}
	    
	    spinner.setAdapter(adapter);
		
		// A disabled spinner gets no listener, so the stored value cannot change from this screen.
		if (spinner.isEnabled())
		{
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				            // For choices [A, B], position 2 stores "B". Position 0, the prompt,
				            // stores the element's defaultValue instead.
				            if (pos > 0) {
				            	controller.getForm().elements.get(controller.getPosition()).value = controller.getForm().elements.get(controller.getPosition()).choices.get(pos-1);
				            } else {
				            	controller.getForm().elements.get(controller.getPosition()).value = controller.getForm().elements.get(controller.getPosition()).defaultValue; 
				            }
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				    // Do nothing.
				}
			});
		}
		
		// Values are in pixels, as setPadding takes them.
		spinner.setPadding(10, 10, 10, 10);

		// Re-applies the stored value once the adapter is attached, using the value read through
		// the controller's current position.
		String value = controller.getForm().elements.get(controller.getPosition()).value;
		if (value != null) {
			spinner.setSelection(adapter.getPosition(value));
		}
		
	}
}
