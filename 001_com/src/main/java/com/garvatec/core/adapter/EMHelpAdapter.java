package com.garvatec.core.adapter;

import android.widget.ArrayAdapter;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * One row per help question, in the order of the question array, so a row's position indexes the
 * same array (and its answer array).
 */
public class EMHelpAdapter extends ArrayAdapter<String> {

  public EMHelpAdapter(EMCoreActivity activity) {
    this(activity, R.array.help_questions);
  }

  public EMHelpAdapter(EMCoreActivity activity, int questionsArrayRes) {
    super(activity, android.R.layout.simple_list_item_1, activity.getResources().getStringArray(questionsArrayRes));
  }
}
