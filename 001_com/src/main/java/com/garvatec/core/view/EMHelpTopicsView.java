package com.garvatec.core.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.adapter.EMHelpAdapter;

/**
 * Custom view which shows a list of help topics
 */
public class EMHelpTopicsView extends EMView {

	/**
	 * Constructor which simply sends all the parameters to the super
	 * 
	 * @param activity - reference to the containing activity
	 * @param params - initialization parameters
	 *            
	 */
	public EMHelpTopicsView(EMCoreActivity activity, Bundle params) {
		super(activity, params);
	}
	
	/**
	 * The default implementation is the back action
	 * 
	 * @return - MENU_ACTION_BACK
	 */
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}
	
	/**
	 * Shows the help screen
	 */
	@Override
	public void doShow() {
		activity.setContentView(R.layout.help_layout);

		// Fill ListView with help questions
		ListView helpView = (ListView) activity.findViewById(R.id.help_items);

		EMHelpAdapter adapter = new EMHelpAdapter(activity);
		helpView.setAdapter(adapter);
		helpView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				handleItemClick(position);
			}
		});
	}

	/**
	 * Special topics are matched by their label text rather than by position, so they can sit
	 * anywhere in help_questions.
	 */
	private void handleItemClick(int position) {
		Resources res = activity.getResources();

		String[] questions = res.getStringArray(R.array.help_questions);
		String[] answers = res.getStringArray(R.array.help_answers);

		// position indexes help_questions directly, so the adapter must list the same items in the
		// same order.
		String question = questions[position];
		EMView view = null;

		if (question.equals(res.getString(R.string.email_customer_support))) {
			view = new EMCoreEmailSupportView(activity, null);
		} else if (question.equals(res.getString(R.string.tos_title))) {
			view = new EMTOSView(activity, new Bundle());
		} else if (question.equals(res.getString(R.string.get_quick_help))) {
			view = new EMGetQuickHelpView(activity, null);
		} else if (position < answers.length) {
			// Show help answer
			Bundle args = new Bundle();
			args.putInt("HELP_TOPIC_IDX", position);
			view = new EMHelpTopicView(activity, args);
		}
		
		// If this is a valid view
		if (view != null) {
			view.show();
		} 
	}
}
