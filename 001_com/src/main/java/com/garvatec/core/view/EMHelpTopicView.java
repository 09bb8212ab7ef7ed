package com.garvatec.core.view;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * Shows one help question and its HTML answer, the pair at args HELP_TOPIC_IDX of the question and
 * answer arrays.
 */
public class EMHelpTopicView extends EMView {

	private int questionsRes;
	private int answersRes;

	public EMHelpTopicView(EMCoreActivity aActivity, Bundle aArgs) {
		this(aActivity, aArgs, R.array.help_questions, R.array.help_answers);
	}

	public EMHelpTopicView(EMCoreActivity aActivity, Bundle aArgs, int aQuestionsRes, int aAnswersRes) {
		super(aActivity, aArgs);
		questionsRes = aQuestionsRes;
		answersRes = aAnswersRes;
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.help_topic_layout);

		int idx = args.getInt("HELP_TOPIC_IDX");
		String question = activity.getResources().getStringArray(questionsRes)[idx];
		String answer = activity.getResources().getStringArray(answersRes)[idx];

		((TextView) activity.findViewById(R.id.help_question)).setText(question);
		TextView answerText = (TextView) activity.findViewById(R.id.help_answer);
		answerText.setText(Html.fromHtml(answer));
		// Links in an answer open in the browser.
		answerText.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
