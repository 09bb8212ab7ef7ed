/*
 * Help topic list whose question and answer arrays are chosen once, in the constructor, from the
 * user device state. Taps on special questions open dedicated screens, and other taps open a
 * generic topic view at the tapped index. Questions are matched by their text against string
 * resources, so the arrays and those strings must use the same wording.
 */
package com.miraria.vert;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvatec.core.adapter.EMHelpAdapter;
import com.garvatec.core.view.EMGetQuickHelpView;
import com.garvatec.core.view.EMHelpTopicView;
import com.garvatec.core.view.EMHelpTopicsView;
import com.garvatec.core.view.EMView;

public class EMVertoHelpTopicsView extends EMHelpTopicsView {

    /**
     * Array resource ids picked in the constructor and used for both the adapter and click
     * handling.
     */
    private int helpQuesResId;
    private int helpAnsResId;
    /**
     * Kept with the EMVertoActivity type because EMGetRegistrationHelpView is built from it.
     */
    private EMVertoActivity mAct;

    public EMVertoHelpTopicsView(EMVertoActivity aActivity, Bundle aArguments) {
        super(aActivity, aArguments);
        // Order of choice: no device id gives the welcome-page set; reward mode 0 picks by country
        // (US, GB, otherwise default); any other reward mode gives the "at" set.
        if (TextUtils.isEmpty(activity.getUserDevice().getUserDeviceId())) {
           helpQuesResId = R.array.help_questions_welcome_page;
           helpAnsResId = R.array.help_answers_welcome_page;
        } else if (activity.getUserDevice().getRewardModeInt() == 0) {
            if (activity.getUserDevice().getCountryCode().equals("US")) {
                helpQuesResId = R.array.help_questions_gc;
                helpAnsResId = R.array.help_answers_gc;
            }
            else if (activity.getUserDevice().getCountryCode().equals("GB")) {
                helpQuesResId = R.array.help_questions_pp;
                helpAnsResId = R.array.help_answers_pp;
            } else {
                helpQuesResId = R.array.help_questions;
                helpAnsResId = R.array.help_answers;
            }
        } else {
            helpQuesResId = R.array.help_questions_at;
            helpAnsResId = R.array.help_answers_at;
        }
        mAct = aActivity;
    }

    @Override
    protected String getMenuAction() {
        return "MENU_ACTION_BACK";
    }

    @Override
    public void doShow() {
        activity.setContentView(R.layout.help_layout);

        ListView helpView = (ListView) activity.findViewById(R.id.help_items);
        // The adapter lists only the questions; answers are looked up by position when an item is
        // tapped.
        EMHelpAdapter adapter = new EMHelpAdapter(activity, helpQuesResId);
        helpView.setAdapter(adapter);
        helpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                handleItemClick(position);
            }
        });
    }

    /**
     * Arrays are reloaded on each tap. The first matching special title wins; otherwise a position
     * with an answer opens EMHelpTopicView with HELP_TOPIC_IDX set to that position. A position
     * beyond the answers array opens nothing.
     */
    private void handleItemClick(int position) {
        Resources resources = activity.getResources();
        String[] helpQuestions = resources.getStringArray(helpQuesResId);
        String[] helpAnswers = resources.getStringArray(helpAnsResId);
        EMView view = null;
        if (helpQuestions[position].equals(resources.getString(R.string.email_customer_support))) {
            view = new EMVertoEmailSupportView(activity, null);
        } else if (helpQuestions[position].equals(resources.getString(R.string.tos_title))) {
            view = new EMVertoTOSView(activity, new Bundle());
        } else if (helpQuestions[position].equals(resources.getString(R.string.get_quick_help))) {
            view = new EMGetQuickHelpView(activity, null);
        } else if (helpQuestions[position].equals(resources.getString(R.string.qa_q_email_password))) {
            view = new EMVertoEmailPasswordInfoView(activity, null);
        } else if (helpQuestions[position].equals(resources.getString(R.string.register_help))) {
            view = new EMGetRegistrationHelpView(mAct, null);
        } else if (position < helpAnswers.length) {
            Bundle args = new Bundle();
            args.putInt("HELP_TOPIC_IDX", position);
            view = new EMHelpTopicView(activity, args, helpQuesResId, helpAnsResId);
        }

        if (view != null) {
            view.show();
        }
    }
}
