package com.garvatec.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTTransaction;

import java.util.List;

/**
 * Lists the user device's transactions in history order, which the click handler relies on.
 */
public class EMHistoryAdapter extends BaseAdapter {

  private EMCoreActivity activity;

  public EMHistoryAdapter(EMCoreActivity mainActivity) {
    this.activity = mainActivity;
  }

  private List<EMTTransaction> getHistory() {
    // Read on each call, as the click handler does, so rows and clicks see the same list.
    return activity.getUserDevice().getHistory();
  }

  @Override
  public int getCount() {
    return getHistory().size();
  }

  @Override
  public EMTTransaction getItem(int position) {
    return getHistory().get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      rowView = LayoutInflater.from(activity).inflate(R.layout.history_row_layout, parent, false);
    }

    // A null entry shows as an empty row.
    EMTTransaction trans = getItem(position);
    boolean empty = trans == null;
    ((TextView) rowView.findViewById(R.id.history_type)).setText(empty ? "" : activity.getUserDevice().getTransTypeString(trans));
    ((TextView) rowView.findViewById(R.id.history_date)).setText(empty ? "" : trans.transDate);
    ((TextView) rowView.findViewById(R.id.history_amount)).setText(empty ? "" : trans.amountInCurrency);
    ((TextView) rowView.findViewById(R.id.history_status)).setText(empty ? "" : trans.transStatusTypeName);

    return rowView;
  }
}
