/*
 * Maps a country code, and whether the device is in airtime mode, to the server account name, the
 * server base URL, the redeem screen layout and a family of string resources. getUserName and
 * getBaseUrl take a raw country code and fall back to a default value. Every other method reads
 * the device from the EMVertoActivity passed in and picks a resource in a fixed order: airtime
 * first, then exact "US", then exact "GB", then a generic string. All methods are static and keep
 * no state between calls.
 */
package com.miraria.vert;

import android.text.TextUtils;
import android.widget.TextView;

import com.garvatec.core.util.EMMasterUtil;

public class EMAppConfig {
	
	
    /**
     * Returns the account name for a two-letter code; the input is upper-cased first, so "gb" and
     * "GB" both give USERNAME_GBR, and any code outside IN, GB, JP and US gives USERNAME_UNKNOWN.
     */
    public static String getUserName( String aCountryCode ) { 
    	
    	String result = BuildConfig.USERNAME_UNKNOWN;
    	
    	// Guards the toUpperCase calls below: null or empty input returns USERNAME_UNKNOWN instead
    	// of throwing.
    	if ( TextUtils.isEmpty( aCountryCode))
    		return result;
    	
    	if ( aCountryCode.toUpperCase().equals( "IN")) 
    		result = BuildConfig.USERNAME_IND;
    	else if ( aCountryCode.toUpperCase().equals("GB"))
    		result = BuildConfig.USERNAME_GBR;
    	else if ( aCountryCode.toUpperCase().equals( "JP")) 
    		result = BuildConfig.USERNAME_JPN;
    	else if ( aCountryCode.toUpperCase().equals("US"))
			result = BuildConfig.USERNAME_USA;
    	else
    		result = BuildConfig.USERNAME_UNKNOWN;
		
		return result;

    }
    /**
     * The first three tests compare the literal "production" with other flavor names, so none of
     * them match and the final else decides: "JP" or "GB" in any case give UK_JP_PRODUCTION_URL,
     * "US" gives US_PRODUCTION_URL, and anything else, for example "IN", gives PRODUCTION_URL.
     */
    public static String getBaseUrl( String aCountryCode) {
    	
    	
    	String result = null;
    	
    	if ( "production".contains("qa_external") || "production".contains("qa_internal")) {  
    		result = BuildConfig.QA_URL;
    	}
		else if ( "production".equals("production_jp") || "production".equals("production_gb"))  
			result = BuildConfig.UK_JP_PRODUCTION_URL;
		else if ( "production".equals("production_us"))  
			result = BuildConfig.US_PRODUCTION_URL;
    	else {
    		// There is no empty check here as in getUserName, so aCountryCode must be non-null; an
    		// empty string is allowed and falls through to PRODUCTION_URL.
    		if ( aCountryCode.toUpperCase().equals( "JP") || aCountryCode.toUpperCase().equals("GB"))    			
    			result = BuildConfig.UK_JP_PRODUCTION_URL;
    		else if ( aCountryCode.toUpperCase().equals("US"))
    			result = BuildConfig.US_PRODUCTION_URL;
    		else
    			result = BuildConfig.PRODUCTION_URL;
    	}
    	
        return result;

    }
    
    /**
     * Inflates the redeem screen and writes one line describing the reward into its redeem_product
     * view. Airtime mode picks the layout by retailer and shows a short label; otherwise the label
     * names the amount, retailer and card type, after a country-specific heading.
     */
    public static void setRedeemView ( EMVertoActivity aAct) { 
    	String redeemProductName = null;
    	String giftCardType = null;
  
		
    	// Exact, case-sensitive name match, computed before the mode test, so getCurrentRetailer()
    	// and its retailerName must be non-null even in gift-card mode.
    	boolean isRetailerPln = aAct.getCurrentRetailer().retailerName.equals("PLN Prepaid Electricity Voucher");
    	
		if ( aAct.getUserDevice().isAirtimeMode()) {
			if (  isRetailerPln){
				aAct.setContentView( R.layout.redeem_layout_at_pln );
			}
			else {
				aAct.setContentView( R.layout.redeem_layout_at_multi );
			}
			// In airtime mode the label is just denominationInDollars after the your_gift_card_at
			// text, with no currency symbol or retailer name.
			redeemProductName = aAct.getCurrentRetailerProduct().denominationInDollars;
			redeemProductName = aAct.getResources().getString(R.string.your_gift_card_at) + " " + redeemProductName;
		} 
		else {
			
			aAct.setContentView(R.layout.redeem_layout);				
			aAct.setRewardTypeByCountry(R.layout.redeem_layout);
				
			String redeemCurrencySymbol = EMMasterUtil.getCurrencySymbolByCountry(aAct.getUserDevice().getCountryCode());
			giftCardType = aAct.getResources().getString(R.string.gift_card);
			// Example: symbol S, denomination "25", retailer "R" and gift_card text G give "S25 R
			// G"; symbol and amount are joined with no space.
			redeemProductName = redeemCurrencySymbol + aAct.getCurrentRetailerProduct().denominationInDollars + " " + 
								aAct.getCurrentRetailer().retailerName + " " + giftCardType;
			
			// These country tests are case-sensitive, unlike getUserName: a device code of "us"
			// gets the generic your_gift_card heading.
			if ( aAct.getUserDevice().getCountryCode().equals( "US")) {
				redeemProductName = aAct.getResources().getString(R.string.your_gift_card_gc) + " " + redeemProductName;
			}
			else if ( aAct.getUserDevice().getCountryCode().equals( "GB")) {
				redeemProductName = aAct.getResources().getString(R.string.your_gift_card_pp) + " " + redeemProductName;
			}
			else {
				redeemProductName = aAct.getResources().getString(R.string.your_gift_card) + " " + redeemProductName;
			}
		}
		// Each of the three layouts set above must contain a TextView with id redeem_product, or
		// findViewById returns null and setText throws.
		TextView redeemText = (TextView) aAct.findViewById(R.id.redeem_product);
		redeemText.setText ( redeemProductName);
    }
    /**
     * Airtime mode is checked before country, so an airtime device with code "US" still gets
     * checking_if_qualifies_at; getCountryCode must be non-null when not in airtime mode.
     */
    public static String getRegisterRunningMsg ( EMVertoActivity aAct) { 
    	
    	String registerRunningMsg = "";
		if ( aAct.getUserDevice().isAirtimeMode()) {
			registerRunningMsg = aAct.getResources().getString(R.string.checking_if_qualifies_at);
		} 
		else if (  aAct.getUserDevice().getCountryCode().equals( "US")) {
			registerRunningMsg = aAct.getResources().getString(R.string.checking_if_qualifies_gc);
		}
		else if (  aAct.getUserDevice().getCountryCode().equals( "GB")) {
			registerRunningMsg = aAct.getResources().getString(R.string.checking_if_qualifies_pp);
		}
		else {
			registerRunningMsg = aAct.getResources().getString(R.string.checking_if_qualifies);
		}
		
		return registerRunningMsg;
    	
    } 
    
    /**
     * Same selection order as getRegisterRunningMsg, choosing among the were_checking_to_see_if
     * strings.
     */
    public static String getRedeemRunningMsg ( EMVertoActivity aAct) { 
    	
    	String redeemRunningMsg = "";
		if ( aAct.getUserDevice().isAirtimeMode()) {
			redeemRunningMsg = aAct.getResources().getString(R.string.were_checking_to_see_if_at);
		} 
		else if (  aAct.getUserDevice().getCountryCode().equals( "US")) {
			redeemRunningMsg= aAct.getResources().getString(R.string.were_checking_to_see_if_gc);
		}
		else if (  aAct.getUserDevice().getCountryCode().equals( "GB")) {
			redeemRunningMsg = aAct.getResources().getString(R.string.were_checking_to_see_if_pp);
		}
		else {
			redeemRunningMsg = aAct.getResources().getString(R.string.were_checking_to_see_if);
		}
		
		return redeemRunningMsg;
    	
    } 
    
    /**
     * From here on the airtime test is getRewardModeInt() == 2 rather than isAirtimeMode(); after
     * it come exact "US", exact "GB" and the generic string, as in the methods above.
     */
    public static String getRedeemStatusFailedMsg ( EMVertoActivity aAct) { 
    	String redeemStatusFaliedMsg = "";
    	 
			// reward mode 2 is airtime
			if ( aAct.getUserDevice().getRewardModeInt() == 2) {
				redeemStatusFaliedMsg = aAct.getResources().getString(R.string.redeem_failed_message_at_multi);
			} 
			else  if ( aAct.getUserDevice().getCountryCode().equals( "US")) {
				redeemStatusFaliedMsg = aAct.getResources().getString(R.string.redeem_failed_message_gc);
			}
			else if(  aAct.getUserDevice().getCountryCode().equals( "GB")) {
				redeemStatusFaliedMsg = aAct.getResources().getString(R.string.redeem_failed_message_pp);
			}
			else {
				redeemStatusFaliedMsg = aAct.getResources().getString(R.string.redeem_failed_message);
			}
		
		return redeemStatusFaliedMsg;
    } 
    
    /**
     * Same order, choosing among the we_are_unable_to_display_details strings.
     */
    public static String getRedeemStatusNoDetailsMsg ( EMVertoActivity aAct) { 
    	 
    	String redeemStatusNoDetailsMsg = "";
			
			if ( aAct.getUserDevice().getRewardModeInt() == 2) {
				redeemStatusNoDetailsMsg = aAct.getResources().getString(R.string.we_are_unable_to_display_details_at);
			} 
			else  if (  aAct.getUserDevice().getCountryCode().equals( "US")) {
				redeemStatusNoDetailsMsg = aAct.getResources().getString(R.string.we_are_unable_to_display_details_gc);
			}
			else if(  aAct.getUserDevice().getCountryCode().equals( "GB")) {
				redeemStatusNoDetailsMsg = aAct.getResources().getString(R.string.we_are_unable_to_display_details_pp);
			}
			else {
				redeemStatusNoDetailsMsg = aAct.getResources().getString(R.string.we_are_unable_to_display_details);
			}
		
		
		return redeemStatusNoDetailsMsg;
    	
    } 
    
    /**
     * Same order for the current_redemption_trans_canceled strings; for example, reward mode 1
     * with country "CA" gets the generic string.
     */
    public static String  getRedeemStatusCanceledMsg ( EMVertoActivity aAct) { 
    	 
    	String redeemStatusCanceledMsg = "";
			
			if ( aAct.getUserDevice().getRewardModeInt() == 2) {
				redeemStatusCanceledMsg	 = aAct.getResources().getString(R.string.current_redemption_trans_canceled_at);
			} 
			else  if (  aAct.getUserDevice().getCountryCode().equals( "US")) {
				redeemStatusCanceledMsg = aAct.getResources().getString(R.string.current_redemption_trans_canceled_gc);
			}
			else if(  aAct.getUserDevice().getCountryCode().equals( "GB")) {
				redeemStatusCanceledMsg = aAct.getResources().getString(R.string.current_redemption_trans_canceled_pp);
			}
			else {
				redeemStatusCanceledMsg = aAct.getResources().getString(R.string.current_redemption_trans_canceled);
			}
		
		return redeemStatusCanceledMsg;
    	
    }
    
    /**
     * Reward mode 2 gives the _at_multi success text; otherwise the country picks _gc, _pp or the
     * generic congrats string.
     */
    public static String getRedeemStatusSuccessMsg ( EMVertoActivity aAct) { 
   	 
    	String redeemStatusSuccessMsg = "";
			
			if ( aAct.getUserDevice().getRewardModeInt() == 2) {
				redeemStatusSuccessMsg	 = aAct.getResources().getString(R.string.congrats_redemption_success_at_multi);
			} 
			else if (  aAct.getUserDevice().getCountryCode().equals( "US")) {
				redeemStatusSuccessMsg = aAct.getResources().getString(R.string.congrats_redemption_success_gc);
			} 
			else if(  aAct.getUserDevice().getCountryCode().equals( "GB")) {
				redeemStatusSuccessMsg = aAct.getResources().getString(R.string.congrats_redemption_success_pp);
			}
			else {
				redeemStatusSuccessMsg = aAct.getResources().getString(R.string.congrats_redemption_success);
			}
		
		return redeemStatusSuccessMsg;
    	
    }
    
    public static String getRedeemDefaultDetailsMsg ( EMVertoActivity aAct) { 
  	 
    	String redeemDefaultDetailsMsg = "";
    	
    		if ( aAct.getUserDevice().getRewardModeInt() == 2) {
    			redeemDefaultDetailsMsg = aAct.getResources().getString(R.string.default_details_display_at_multi);
    		} 
    		else if (   aAct.getUserDevice().getCountryCode().equals( "US")) {
    			redeemDefaultDetailsMsg = aAct.getResources().getString(R.string.default_details_display_gc);
    		}
    		else if (   aAct.getUserDevice().getCountryCode().equals( "GB")) {
    			redeemDefaultDetailsMsg = aAct.getResources().getString(R.string.default_details_display_pp);
    		} 
    		else {
    			
    			redeemDefaultDetailsMsg = aAct.getResources().getString(R.string.default_details_display);
    		}
		
		return redeemDefaultDetailsMsg;
    	
    } 
    /**
     * The returned value is the displayed choose_gift_card text itself, not a key to look up
     * further.
     */
    public static String getRedeemType( EMVertoActivity aAct) { 
    	 
    	String redeemTypeKey = "";
    		if ( aAct.getUserDevice().getRewardModeInt() == 2) {
    			redeemTypeKey = aAct.getResources().getString(R.string.choose_gift_card_at_multi);
    		} 
    		else if (  aAct.getUserDevice().getCountryCode().equals( "US")) {
    			
    			redeemTypeKey = aAct.getResources().getString(R.string.choose_gift_card_gc);
    		}
    		else if ( aAct.getUserDevice().getCountryCode().equals( "GB")) {
    			redeemTypeKey = aAct.getResources().getString(R.string.choose_gift_card_pp);
    		} 
    		else {
    			
    			redeemTypeKey = aAct.getResources().getString(R.string.choose_gift_card);
    		}
    	
		return redeemTypeKey;
    }
    
}
