/*
 * Feeds a list view with the user's reward action items, one row per item showing a translated
 * name and the amount in currency. Items are read from the activity's user device on first access,
 * hidden ones are dropped, and the result is cached. Later changes to the device's list are
 * therefore not picked up by this adapter.
 */
package com.garvatec.core.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivityAbstract;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.util.EMMasterUtil;

import java.util.ArrayList;
import java.util.List;

public class EMRewardsAdapter extends BaseAdapter {

  private EMCoreActivityAbstract activity;
  private List<EMTActionItem> mActionItems;

  public EMRewardsAdapter(EMCoreActivityAbstract mainActivity) {
    this.activity = mainActivity;
  }

  @NonNull
  private List<EMTActionItem> getActionItems() {
    if (mActionItems == null) {
      // read action items once
    mActionItems = filterHiddenItemsFromActionItems(activity.getUserDevice().getActionItems());
    }
    return mActionItems;
  }
    
  @NonNull
  public static List<EMTActionItem> filterHiddenItemsFromActionItems(List<EMTActionItem> actionItems) {
    // filter all items which are marked as hidden
    List<EMTActionItem> result = new ArrayList<>();
    if (actionItems != null) {
      for (EMTActionItem actionItem : actionItems) {
        boolean isItemHidden = actionItem.isHidden != null && actionItem.isHidden.equalsIgnoreCase("true");
        if (!isItemHidden) {
          result.add(actionItem);
        }
      }
    }
    return result;
  }

  @Override
  public int getCount() {
    return getActionItems().size();
  }

  @Override
  public EMTActionItem getItem(int position) {
    return getActionItems().get(position);
  }

  @Override
  public long getItemId(int position) {
    // Position serves as the id; the cached list is never reloaded, so a position stays tied to
    // the same item.
    return position;
  }

  @SuppressWarnings("MethodDoesntCallSuperMethod")
  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // recycle convertView if already present
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (inflater == null) {
        return null;
      }
      rowView = inflater.inflate(R.layout.reward_row_layout, parent, false);
    }

    EMTActionItem actionItem = getActionItems().get(position);

    if (actionItem == null) {
      rowView = null;
    } else {
      // The resource key is the short text plus _short_text. German wins over Burmese, then
      // Japanese, and the raw short text is used when all three lookups return null.
      String rewardItem = actionItem.shortText + "_short_text";
      String name_de = EMMasterUtil.getGermanString(activity, rewardItem);
      String name_mm = EMMasterUtil.getBurmeseString(activity, rewardItem);
        String name_jpn = EMMasterUtil.getJapaneseString(activity, rewardItem);

      String name;
      if (name_de != null) {
        name = name_de;
      } else if (name_mm != null) {
        name =  name_mm;
      } else if(name_jpn != null) {
          name = name_jpn;
      } else {
        name = actionItem.shortText;
      }

      TextView rName = (TextView) rowView.findViewById(R.id.reward_name);
      rName.setText(name);

      TextView amount = (TextView) rowView.findViewById(R.id.amount_in_currency);
      // The amount is shown exactly as stored, with no formatting.
      amount.setText(actionItem.amountInCurrency);
    }

    return rowView;
  }
}
