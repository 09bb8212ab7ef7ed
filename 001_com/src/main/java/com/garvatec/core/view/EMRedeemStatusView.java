/*
 * Shows the outcome of a redeem request as one message in the redeem_status text view. Each
 * failure, and each case with nothing to display, is raised as an EMException inside doShow and
 * caught at the end, so the exception's message becomes the text shown. Only a successful,
 * non-canceled RETAIL or PRODUCT transaction reaches the success text. The arguments Bundle
 * supplies the success flag and the failure status name, while the transaction details come from
 * the user device's history.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMTTransaction;

import java.util.List;

public class EMRedeemStatusView extends EMView {

    public EMRedeemStatusView(final EMCoreActivity aActivity, final Bundle aArgs) {
        
        super(aActivity, aArgs);
        
    }
        
    @Override
    protected String getMenuAction() {
        
        // The back action makes the base class inflate the back menu and call onBackPressed when
        // the item is selected.
        return "MENU_ACTION_BACK";
        
    }
    
    @Override
     public void doShow() {

        // The layout must be set first, because both the success path and the catch block look up
        // redeem_status in it.
        activity.setContentView(R.layout.redeem_status_layout);
        
        activity.setRewardTypeByCountry(R.layout.redeem_status_layout);
        
        //get the reward mode
        int rewardModeInt = activity.getUserDevice().getRewardModeInt();
        // The airtime mode only chooses which message is shown when there are no arguments.
        boolean isAirtimeMode = activity.getUserDevice().isAirtimeMode();
        
        try {

            // Without arguments there is no success flag to read, so the message depends only on
            // the airtime mode.
            if (args == null) {
                
                if(isAirtimeMode){
                    
                    throw new EMException(activity.getResources().getString(R.string.we_are_unable_to_display_details_at));
                                                      
                }else{
                    
                    throw new EMException(activity.getResources().getString(R.string.we_are_unable_to_display_details));
                    
                }
                
                
            }
            
            // getBoolean returns false when the SUCCESS key is absent, so a Bundle without that
            // key is shown as a failure.
            final boolean redeemStatus = args.getBoolean("SUCCESS");    

            if (!redeemStatus) {
                         
                final String transStatusType = args.getString("STATUS_TYPE_NAME");
                    
                // A null status name, or any name other than INVALID_PHONE_NUMBER, gets the
                // generic failure text from getRewardTypeByCountry.
                if (transStatusType != null && transStatusType.equals("INVALID_PHONE_NUMBER")) {
                    
                    throw new EMException(activity.getResources().getString(R.string.redeem_failed_message_server_error_invalid_phone_number));
                    
                } else {
                    
                    throw new EMException(activity.getRewardTypeByCountry("REDEEM_FAILED_MSG"));
                    
                }

            } else {
                
                // The history is scanned from the start for the first non-null entry whose type
                // name is RETAIL or PRODUCT, ignoring case, and any later match is ignored.
                final List<EMTTransaction> thisList = activity.getUserDevice().getHistory();

                // An empty history and a history with no matching entry both end with the same
                // no-details message.
                if (thisList.size() == 0) {
                    
                    throw new EMException(activity.getRewardTypeByCountry("REDEEM_NO_DETAILS_MSG"));

                } else {   
                    
                    EMTTransaction trans = null;
                    
                    for (final EMTTransaction aTrans : thisList) {
                        
                        if (aTrans != null && aTrans.transTypeName != null && 
                            (aTrans.transTypeName.equalsIgnoreCase("RETAIL") || aTrans.transTypeName.equalsIgnoreCase("PRODUCT")) ) {
                
                            trans = aTrans;
                            
                            break;
                            
                        }                        
                        
                    }
                    
                    if (trans == null) {
                                                
                        throw new EMException(activity.getRewardTypeByCountry("REDEEM_NO_DETAILS_MSG"));
                        
                    } else {
                        
                        // A match without a status name also gets the no-details message, so
                        // equalsIgnoreCase below never runs on null.
                        if (trans.transStatusTypeName == null) {
                            
                            throw new EMException(activity.getRewardTypeByCountry("REDEEM_NO_DETAILS_MSG"));
                            
                        } else {
                            
                            // Any status other than CANCELED, including names not listed here, is
                            // treated as a success.
                            if (trans.transStatusTypeName.equalsIgnoreCase("CANCELED")) {
                                                                                
                                throw new EMException(activity.getRewardTypeByCountry("REDEEM_CANCELED_MSG"));
                                
                            } else {                    
                                
                                String redeemStatusMessage;
                                
                                // Whatever the mode, the success text is formatted with the
                                // transaction's detailsDisplay, or with the default details text
                                // when detailsDisplay is null.
                                if (rewardModeInt == 2) {
                                
                                    redeemStatusMessage = activity.getRewardTypeByCountry("REDEEM_SUCCESS_MSG");
                    
                                    if (trans.detailsDisplay != null) {
                
                                        // String.format puts detailsDisplay into the success
                                        // text's placeholder, and any argument beyond the
                                        // placeholders is ignored.
                                        redeemStatusMessage = String.format(redeemStatusMessage, trans.detailsDisplay);
                                        
                                    } else {
                                        
                                        redeemStatusMessage = String.format(redeemStatusMessage, activity.getRewardTypeByCountry("REDEEM_DEFAULT_DETAILS_MSG"));
                
                                    }
                                    
                                } else {

                                    redeemStatusMessage = activity.getRewardTypeByCountry("REDEEM_SUCCESS_MSG");
                                    
                                    if (trans.detailsDisplay != null) {
                
                                        redeemStatusMessage = String.format(redeemStatusMessage, trans.detailsDisplay);
                                        
                                    } else {
                                        
                                        redeemStatusMessage = String.format(redeemStatusMessage, activity.getRewardTypeByCountry("REDEEM_DEFAULT_DETAILS_MSG"));
                
                                    }
                                    
                                }

                                ((TextView) activity.findViewById(R.id.redeem_status)).setText(redeemStatusMessage);
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
        } catch (EMException e) {
            
            ((TextView) activity.findViewById(R.id.redeem_status)).setText(e.getMessage());
            
        }
        
    }
    
}
