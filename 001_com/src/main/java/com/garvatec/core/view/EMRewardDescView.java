/*
 * Shows the details of one reward and wires its next button to the action that fits the kind of
 * reward. The reward is found by the REWARD_ITEM_ID argument in the user device's rewards. doShow
 * checks its inputs and then calls showActionItem, which sets the name, amount and description,
 * preferring German, Burmese or Japanese strings keyed on the reward's short text. A click looks
 * the reward up again by the stored rewardID, so it acts on the device's current data. For ACR
 * rewards whose reward page opens at once, the view leaves and tells the base class not to reset
 * the action bar tabs.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;

public class EMRewardDescView extends EMView {

    /**
     * Kept from the arguments so that getRewardId and the button's click handler can look the
     * reward up after doShow.
     */
    private String rewardID;
    
    /**
     * Read by hideActionBarTabs, which EMView.show calls after doShow, so a change made during
     * doShow decides whether the tabs are reset.
     */
    private boolean mShouldHideTabs = true;

    public EMRewardDescView(final EMCoreActivity aActivity, final Bundle aInfo) {
        
        super(aActivity, aInfo);
        
    }
        
    @Override
    protected String getMenuAction() {
        
        return "MENU_ACTION_BACK";
        
    }
    
    @Override
    public void doShow() {

        activity.setContentView(R.layout.reward_desc_layout);
        // With no arguments or no reward id, or later with no user device or no matching reward, a
        // message is shown and the view stays blank.
        if (args == null) {

            EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.reward_unavailable));
            
            return;
            
        }
        
        rewardID = args.getString("REWARD_ITEM_ID");
        
        if (TextUtils.isEmpty(rewardID)) {
            
            EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.reward_unavailable));
            
            return;
            
        }
        
        final EMCoreUserDevice userDevice = activity.getUserDevice();
        if (userDevice == null) {
            
            EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.reward_unavailable));
            
            return;
            
        }
        
        final EMTActionItem actionItem = userDevice.getRewardBasedOnId(rewardID);
        if (actionItem == null) {
            
            EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.reward_unavailable));
            
            return;
            
        }
        
        showActionItem(actionItem);
        
    }

    private void showActionItem(final EMTActionItem aActionItem) {

        // The lookup key appends _short_text to the reward's short text, for example shortText
        // "survey" gives "survey_short_text".
        final String rewardName = aActionItem.shortText + "_short_text";
        String shortText = getShortTextName(aActionItem, rewardName);
        ((TextView) activity.findViewById(R.id.reward_name)).setText(Html.fromHtml(shortText));

        ((TextView) activity.findViewById(R.id.amount_in_currency)).setText(aActionItem.amountInCurrency);
        
        setRewardDesc(aActionItem);
        
        // Extra-device rewards, and rewards with an empty page, get a name, amount and description
        // but no visible button.
        if (!aActionItem.isExtraDevice()) {

            if (TextUtils.isEmpty(aActionItem.page)) {
                return;
            }
            ViewGroup layout = (ViewGroup) activity.findViewById(R.id.reward_desc_linear_layout);
            final Button nextButton = (Button) layout.findViewById(R.id.form_button);
            nextButton.setVisibility(View.VISIBLE);
            // ACR rewards label the button with the enable_acr_plugin string, formatted with the
            // localized short name.
            if (aActionItem.isAcrReward()) {
                nextButton.setText(Html.fromHtml(activity.getResources().
                        getString(R.string.enable_acr_plugin, getShortTextName(aActionItem, rewardName))));
                // If showRewardPage returns false, the button is wired instead. If it returns
                // true, the flag is cleared after onBackPressed, so show() leaves the tabs as they
                // are when it checks the flag after doShow.
                if (!activity.showRewardPage("com.embeemeter.plugin_acr", shortText, aActionItem.amountInCurrency)) {
                    setupButtonClick(nextButton);
                } else {
                    // The reward page has been shown, so leave this view
                    activity.onBackPressed();
                    mShouldHideTabs = false;
                }
                return;
            }

            // All other rewards get a plain Next label and the same click handler.
            nextButton.setText(activity.getResources().getString(R.string.next));
            setupButtonClick(nextButton);
        }
        
    }

    private void setRewardDesc(final EMTActionItem item) {

        String text;
        // Invite rewards always use the fixed invite help text. Other rewards try the _long_text
        // key in German, Burmese and then Japanese, and fall back to the item's longText.
        if(item.isInvite()){
        	text = activity.getString(R.string.invite_help_short);
        }else{
	        final String rewardName = item.shortText + "_long_text";
           
	        // All three lookups run before the first non-null result is chosen.
	        String germanText = EMMasterUtil.getGermanString(activity, rewardName);
	        String burmeseText = EMMasterUtil.getBurmeseString(activity, rewardName);
	        String japaneseText = EMMasterUtil.getJapaneseString(activity, rewardName);
	        if (germanText != null) {
	            text =  germanText;
	        } else if (burmeseText != null) {
	            text =  burmeseText;
	        } else if (japaneseText != null) {
	            text =  japaneseText;
	        } else {
	            text = item.longText;
	        }
        }

        ((TextView) activity.findViewById(R.id.reward_desc)).setText(Html.fromHtml(text));
    }

    public String getRewardId() {
        return rewardID;
    }

    /**
     * Returns the first non-null of the German, Burmese and Japanese strings for the key, or the
     * item's shortText when none is found. setRewardDesc uses the same order.
     */
    private String getShortTextName(final EMTActionItem aActionItem, final String aRewardName) {
        String germanText = EMMasterUtil.getGermanString(activity, aRewardName);
        String burmeseText = EMMasterUtil.getBurmeseString(activity, aRewardName);
        String japaneseText = EMMasterUtil.getJapaneseString(activity, aRewardName);
        String shortText;
        if (germanText != null) {
            shortText =  germanText;
        } else if (burmeseText != null) {
            shortText = burmeseText;
        } else if (japaneseText != null) {
            shortText = japaneseText;
        } else {
            shortText = aActionItem.shortText;
        }
        return shortText;
    }

    private void setupButtonClick(final Button aButton) {
        aButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View view) {
                
                // With no user device the click does nothing. The reward is fetched again by
                // rewardID. A null item falls through to the form request, as does any reward that
                // is not an invite, ACR or crowd-source reward.
                EMCoreUserDevice userDevice = activity.getUserDevice();
                if (userDevice != null) {
                    EMTActionItem item = userDevice.getRewardBasedOnId(rewardID);
                    if (item != null && item.isInvite()) {
                        activity.showInviteFeature();
                    } else if (item != null && item.isAcrReward()) {
                        handleAcrReward(item);
                    } else if (item != null && item.isCrowdSource()) {
                    	// Crowd-source rewards only get the unavailable message.
                    	EMMasterUtil.showMessage(activity, activity.getString(R.string.reward_unavailable));
                    } else {
                        EMRestMethods.getForm(activity.getUserDevice(), rewardID);
                    }
                }
                
            }
            
        });
    }

    private void handleAcrReward(final EMTActionItem aActionItem) {
        // The name and amount labels are set again, and the amount now goes through Html.fromHtml.
        final String rewardName = aActionItem.shortText + "_short_text";
        String shortText = getShortTextName(aActionItem, rewardName);
        ((TextView) activity.findViewById(R.id.reward_name)).setText(Html.fromHtml(shortText));
        ((TextView) activity.findViewById(R.id.amount_in_currency)).
            setText(Html.fromHtml(aActionItem.amountInCurrency));
        // The plugin receives the button's current label, or Next when the layout has no
        // form_button.
        String buttonName = "Next";
        Button nextButton = (Button) activity.findViewById(R.id.form_button);
        if (nextButton != null) {
            buttonName = nextButton.getText().toString();
        }
        activity.showPlugin("com.embeemeter.plugin_acr", "com.embeemeter.plugin_acr",
                activity.getString(R.string.acr_app_name),
                buttonName,
                shortText, aActionItem.amountInCurrency);
    }

    /**
     * Returns false only after showActionItem has opened the ACR reward page.
     */
    @Override
    protected boolean hideActionBarTabs() {
        return mShouldHideTabs;
    }
}
