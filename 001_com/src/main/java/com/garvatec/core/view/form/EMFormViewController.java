/*
 * Steps a form through its elements one screen at a time. position indexes form.elements and is
 * shared with the element views: they write answers into elements.get(position) and wire
 * setupNextButton. That button's nextPressed validates the answer and calls showView to advance.
 * The first showView call splits elements into read-only and writable ones. Read-only elements get
 * one screen, then writable or empty-from-server elements are shown in order, skipping those whose
 * branch condition fails, until the confirmation view. A form with no writable elements either
 * confirms directly or, failing both, opens the web survey named by its "url" element.
 */
package com.garvatec.core.view.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.util.EMMasterUtil;

import java.util.ArrayList;
import java.util.List;

public class EMFormViewController {

	private EMCoreActivity activity;
	private EMTForm form;
	/**
	 * -1 means no element has been shown; the first advance in showView moves it to 0.
	 */
	private int position = -1;
	private boolean started = false;

	/**
	 * Stays null when the form has no read-only elements, and showView tests for exactly that.
	 */
	private List<EMTFormElement> readonlyElements;
	private boolean readonlyElementsShown = false;
	
	private boolean hasWritable = false;

	private EMFormWebView webSurvey;

	/**
	 * Holds the first postal code entered. An empty string means no first entry has been taken
	 * yet.
	 */
	private String mZipCodeValue = "";
	
	private boolean isPopupSurvey = false;
	private boolean isPreRegisterSurvey = false;
	
	private String serverMethod;
	
	public EMFormViewController(EMCoreActivity aActivity, EMTForm aForm) {
		activity = aActivity;
		form = aForm;
	}

	/**
	 * Determines whether an element should be shown or not
	 */
	public boolean shouldShowElement() {
		
		// Only the element just before position is consulted. It branches when its showNext list
		// is non-empty, and then this element shows only if the previous answer equals one of the
		// non-empty entries.
		if (position < 1) {
			//first element
			return true;
		} else {
			List<String> previousShowNextElements = form.elements.get(position - 1).showNext;
			String previousAnswer = form.elements.get(position - 1).value;
			if (previousShowNextElements == null) {
				//there are no branches
				return true;
			} else if (previousShowNextElements.size() == 0) {
				//there are no branches
				return true;
			} else {
				for (String previousShowNext : previousShowNextElements) {
					if (!TextUtils.isEmpty(previousShowNext)) {
						if (!TextUtils.isEmpty(previousAnswer)) {
							if (previousAnswer.equals(previousShowNext)) {
								return true;
							}
						}
					}
				}
			}
		}
		
		// For example, showNext ["Yes"] with previous answer "No", or with no answer, hides the
		// element.
		return false;
	}
	
	public void showView() {
		if (form == null) {
			EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.we_have_encountered_an_error));
		} else {

			// The one-time scan marks each writable, non-read-only element isEmptyFromServer. The
			// advance loop below, goBack and the dropdown lock all rely on that flag.
			if (!started) {
				started = true;
				
				// Populate readonly elements and find out if there's anything we need to do
				for (EMTFormElement e : form.elements) {
					if (e.isReadonly()) {
						if (readonlyElements == null) {
							readonlyElements = new ArrayList<EMTFormElement>();
						}
						readonlyElements.add(e);
					} else {
						if (e.isWritable()) {
							hasWritable = true;
							e.isEmptyFromServer = true;
						}
					}
				}
			}
			
			// Show the readonly elements, but only once
			if ((readonlyElements != null) && (!readonlyElementsShown)) {
				// The flag is set before the view is shown, so the next showView call goes on to
				// the writable elements.
				readonlyElementsShown = true;
				if (!hasWritable) {
					showFormConfirmation();	// no need to show an additional view
				} else {
					showReadOnlyElements();
				}
			} else {
				if (hasWritable) {
					EMTFormElement elem = null;

					// We found at least one writable element, move to the following element
					while (position < form.elements.size() - 1) {
						position++;
						EMTFormElement e = form.elements.get(position);
						if ((e.isWritable() || e.isEmptyFromServer) && shouldShowElement()) {
							elem = e;
							break;
						}
					}

					if (elem == null) {
						// We have gone through all elements, show the confirmation
						showFormConfirmation();
					} else {
						// Show the element and return
						showNextElement();
					}
				} else {
					// If no questions, check if there's a web url
					EMTFormElement webUrl = form.find("url");
					if (webUrl != null) {
						showWebSurvey();
					} else {
						EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.we_have_encountered_an_error));
					}
				}
			}
		}
	}
	
	public void setCurrElementValue(String aValue)
	{
		getForm().elements.get(getPosition()).value = aValue;
	}
	
	/**
	 * With a web survey open, only true is returned. Otherwise position steps back once, then
	 * keeps stepping back past elements that are not empty-from-server or are hidden by branching.
	 * It never goes below 0 inside the loop. Clearing the stored postal code restarts its two-step
	 * confirmation.
	 */
	public boolean goBack() {
		boolean webSurveyActive = false;
		mZipCodeValue = "";
		if (webSurvey != null) {
			webSurveyActive = true;
		} else {
			position--;
			while ( (position > 0) && ( (!form.elements.get(position).isEmptyFromServer) || (!shouldShowElement()) ) ) {
				position--;
			}
			EMMasterUtil.hideKeyboard(activity);
		}
		activity.showFormCompletion();

		return webSurveyActive;
	}
	
	public void showReadOnlyElements() {
		new EMFormReadOnlyView(activity, this).show();
	}

	private void showWebSurvey() {
		webSurvey = new EMFormWebView(activity, form);
		webSurvey.show();
	}

	public void showNextElement() {
		// A WEB_FORM form always goes to the web survey. An element type other than the four
		// listed opens no view.
		if ((form.type != null) && (form.type.equals("WEB_FORM"))) {
			showWebSurvey();
		} else {
			EMTFormElement element = form.elements.get(position);
			
			if (element.type.equals("CHECKBOX")) {
				new EMFormCheckboxView(activity, this, element).show();
			} else if (element.type.equals("RATING")) {
				new EMFormRatingView(activity, this, element).show();
			} else if (element.type.equals("DROPDOWN")) {
				new EMFormDropdownView(activity, this, element).show();
			} else if (element.type.equals("TEXT")) {
				new EMFormTextView(activity, this, element).show();
			}
		}
	}
	
	public void setupLabel(ViewGroup vg, EMTFormElement element) {
		TextView label = (TextView) vg.findViewById(R.id.form_element_label);
		// The label is parsed as HTML, so markup in the server label is rendered.
		label.setText(Html.fromHtml(element.label));		
	}
	
	public void setupNextButton(ViewGroup vg) {
		Button button = (Button) vg.findViewById(R.id.form_button);
		button.setText(activity.getResources().getString(R.string.next));
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener()
	      {
	         public void onClick(View v)
	         {
	        	 nextPressed();
	         }
	      });
		
	}
	
	public void nextPressed() {
		try {
			
			// validate signals a bad answer by throwing EMException. The message is then shown and
			// position is unchanged, so the same element stays on screen.
			form.elements.get(position).validate(activity);
			EMMasterUtil.hideKeyboard(activity);
			if (showConfirmationPostalCode(form.elements.get(position))) {
				confirmZipcode(activity);
			} else {
				showView();
			}
			
		} catch (EMException e) {
			if (e.getMessage() == null) {
				EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.we_have_encountered_an_error));
			} else {
				EMMasterUtil.showMessage(activity, e.getMessage());
			}
		}
	}	
	
	public void showFormConfirmation() {
		new EMFormConfirmView(activity, this).show();
	}	

	/*
	 * Checks, if the current element is the confirmation step for the postal code.
	 * So this method will be called while showing the confirmation step for the zip code.
	 * 
	 * @param aFormElement
	 * @return true if user enter same postal code in confirmation step
	 */
	public boolean showConfirmationPostalCode(EMTFormElement aFormElement) {
		// The first postal-code TEXT element only records its value and returns false, so the flow
		// moves on to the next element. A later one returns true only when its value is equal; for
		// example, "12345" then "12345" opens the confirmation dialog. A mismatch returns false
		// and keeps the first value.
		boolean result = false;

		if ( (aFormElement != null) && (aFormElement.type.equals("TEXT")) && (aFormElement.token != null) && (aFormElement.token.contains("POSTAL_CODE")) ) {
			if (mZipCodeValue.equals("")) {
				mZipCodeValue = aFormElement.value;
			} else {
				if (aFormElement.value.equals(mZipCodeValue)) {
					//Confirmation contains the same value.
					result = true;
				}
			}			
		}
		
		return result;
	}	
	
	public void confirmZipcode(EMCoreActivity aAct) {
		// Without an activity no dialog can be built, so the form advances directly.
		if (aAct == null) {
			showView();
		} else {
			new AlertDialog.Builder(aAct)
			.setTitle(aAct.getResources().getString(R.string.meter_message))
			.setMessage(aAct.getResources().getString(R.string.ask_same_zipcode))
			.setNegativeButton(aAct.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// "No" only closes the dialog, leaving the user on the current element.
					dialog.cancel();
				}
			}).setPositiveButton(aAct.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					
					showView();
				}
			}).show();
		}
	}	

	public EMTForm getForm() {
		return form;
	}
	
	public int getPosition() {
		return position;
	}

	public void setServerMethod(String serverMethod) {
		this.serverMethod = serverMethod;
	}

	public String getServerMethod() {
		return serverMethod;
	}

	public boolean isPreRegisterSurvey() {
		return isPreRegisterSurvey;
	}

	public void setIsPreRegisterSurvey(boolean isPreRegisterSurvey) {
		this.isPreRegisterSurvey = isPreRegisterSurvey;
	}

	public boolean isPopupSurvey() {
		return isPopupSurvey;
	}

	public void setIsPopupSurvey(boolean isPopupSurvey) {
		this.isPopupSurvey = isPopupSurvey;
	}
}
