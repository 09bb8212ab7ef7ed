/*
 * Fills the redeem screen with the selected retailer product's cost in Meter Points, the user's
 * current balance and stored email, and, in reward mode 2, the retailer's calling code. The finish
 * button hands control back through the EMButtonInterface given to the constructor. All views are
 * looked up in whatever layout the activity is showing at that moment.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMButtonInterface;
import com.garvatec.core.activity.EMCoreActivity;

public class EMRedeemView extends EMView {
    
    /**
     * May be null, in which case the finish button does nothing.
     */
    private EMButtonInterface buttonListener = null;

    public EMRedeemView(final EMCoreActivity aActivity,
                        final EMButtonInterface aListener, 
                        final Bundle aInfo) {
        
        super(aActivity, aInfo);
        
        buttonListener = aListener;
        
    }
        
    @Override
    protected String getMenuAction() {
        
        return "MENU_ACTION_BACK";
        
    }
    
    @Override
     public void doShow() {
        
        activity.getRewardTypeByCountry("REDEEM_VIEW");
        
        // The dollar price string is scaled by 100 and rounded to whole points. For example,
        // "4.99" gives 499.0 and then 499. A non-numeric price makes parseDouble throw
        // NumberFormatException.
        Double costInCurrency = 100 *
            Double.parseDouble(activity.getCurrentRetailerProduct().priceInDollars);
        
        int costInCurrencyInt = (int) Math.round(costInCurrency);
        
        final String costInCurrencyStr = activity.getResources().getString(R.string.meter_points_required) + ": " + costInCurrencyInt + " Meter Points";
        
        int rewardModeInt = activity.getUserDevice().getRewardModeInt();
        
        if (rewardModeInt == 2) {
        
            String displayCallingCode = "+" + activity.getCurrentRetailer().callingCode;
            
            ((TextView) activity.findViewById(R.id.calling_code)).setText(displayCallingCode);
            
        } 
        
        
        ((TextView) activity.findViewById(R.id.redeem_currency_required)).setText(costInCurrencyStr);
        
        String balanceString = "0";
        // TextUtils.isEmpty covers both null and empty, so either case shows a balance of 0.
        if (!TextUtils.isEmpty(activity.getUserDevice().getBalanceInCurrency())) {
            balanceString = activity.getUserDevice().getBalanceInCurrency();
        }
        ((TextView) activity.findViewById(R.id.redeem_currency_balance)).setText(activity.getResources().getString(R.string.current_balance) + ": " + balanceString + " Meter Points");            
        
        final TextView emailTextView = (TextView) activity.findViewById(R.id.email);
        // With no stored email, the field keeps the text the layout gave it.
        if (!TextUtils.isEmpty(activity.getUserDevice().getEmail())) {
            emailTextView.setText(activity.getUserDevice().getEmail());            
        }
        
        final Button finishButton = (Button) activity.findViewById(R.id.finish_button);
            
        finishButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View view) {
                
                // Without a listener the click is ignored.
                if (buttonListener != null) {
             
                    buttonListener.onRedeemFinish();
                    
                }
                
            }
            
        });        
        
    }
    
}
