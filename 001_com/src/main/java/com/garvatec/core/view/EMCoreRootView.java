/*
 * Builds the home status screen and its two linked redemption spinners. showHomeView picks a
 * layout by reward mode and shows the agent state, balance and daily earn rate. resetSpinners then
 * fills a retailer spinner whose selection sets the activity's current retailer and rebuilds the
 * product spinner for it. Choosing a product sets the current product.
 * updateOperatorProductsSpinner fills the same product spinner from the first catalog entry only.
 * Selections live on the activity, and position 0 in each spinner is a prompt that maps to null.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTRetailer;
import com.garvatec.core.model.EMTRetailerProduct;
import com.garvatec.core.util.EMMasterUtil;

import java.util.List;

public class EMCoreRootView extends EMCoreRootViewAbstract {

	public EMCoreRootView(EMCoreActivity aActivity,
			Bundle aSavedInstanceState) {
		super(aActivity, aSavedInstanceState);
	}

	@Override
	public void showHomeView() {
		// The layout must be set first, because every later findViewById looks inside it.
		setStatusLayoutDefault();
		
		setAgentStatusText();
		
		((TextView)activity.findViewById(R.id.balance_in_currency)).setText(activity.getUserDevice().getBalanceInCurrency());
		((TextView)activity.findViewById(R.id.earn_rate)).setText(activity.getUserDevice().getCurrencyPerDay() + " " + activity.getResources().getString(R.string.meter_points_per_day));
		setRedemptionSpinnersDefault();
	}
	
	/**
	 * Example: mode 2 gives status_layout_at_multi; 0, 1 or any other value gives status_layout.
	 */
	protected void setStatusLayoutDefault() {
		// Reward mode 2 uses the multi-country airtime layout
		if (activity.getUserDevice().getRewardModeInt() == 2) {
			activity.setContentView(R.layout.status_layout_at_multi);
		} else {
			activity.setContentView(R.layout.status_layout);
		}
	}
	
	/**
	 * Any NullPointerException while filling the spinners is caught and ignored, so the rest of
	 * the home view still appears.
	 */
	protected void setRedemptionSpinnersDefault() {
		try {
			resetSpinners();
		} catch (NullPointerException e) {
		}
	}
	
	protected void resetSpinners() {

    	// Resetting the retailer before rebuilding keeps the activity's selection in step with the
    	// new adapter, which starts at the prompt.
    	activity.setCurrentRetailer(null);
    	Spinner retailerSpinner = (Spinner)activity.findViewById(R.id.retailer_spinner);
    	ArrayAdapter<String> retailerSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
    	retailerSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	retailerSpinner.setAdapter(retailerSpinnerAdapter);
    	
    	List<EMTRetailer> catalog = activity.getUserDevice().getCatalog();

    	// The prompt sits at position 0, so catalog retailer i appears at position i + 1.
    	retailerSpinnerAdapter.add(activity.getRewardTypeByCountry("CHOOSE_REDEEM_TYPE"));
       	
    	if(catalog != null && catalog.size() > 0) {
    		for(int i = 0; i < catalog.size(); i++) {

    			EMTRetailer retailer = catalog.get(i);
    			retailerSpinnerAdapter.add(retailer.retailerName);
	        }
    	}
    	
    	retailerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition, long aId) {

            	if(aPosition == 0) {
            		activity.setCurrentRetailer(null);
            	}
            	else {
    	            // Example: position 2 maps to catalog index 1. The catalog is fetched again
    	            // rather than reusing the filled list, so both must keep the same order.
    	            int retailerIdx  = aPosition-1;
    	            
    	        	List<EMTRetailer> catalog = activity.getUserDevice().getCatalog();
    	        	activity.setCurrentRetailer(catalog.get(retailerIdx));
            	}
            	
            	// Product choices depend on the retailer, so each retailer change rebuilds the
            	// product list and clears the chosen product.
            	updateRetailerProductSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> aParent) {
            }
         });
    	
    	updateRetailerProductSpinner();
    }
	
    protected void updateRetailerProductSpinner() {
    	// Clears the product because the new adapter restarts at the prompt.
    	activity.setCurrentRetailerProduct(null);
       	Spinner retailerProductSpinner = (Spinner)activity.findViewById(R.id.product_spinner);
      	ArrayAdapter<String> retailerProductSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
      	retailerProductSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	retailerProductSpinner.setAdapter(retailerProductSpinnerAdapter);
      	
      	retailerProductSpinnerAdapter.add(activity.getResources().getString(R.string.choose_amount));

      	if(activity.getCurrentRetailer() != null)
      	{
 
      		if(activity.getCurrentRetailer().retailerProducts != null && activity.getCurrentRetailer().retailerProducts.size() > 0) {
      			for(int i = 0; i < activity.getCurrentRetailer().retailerProducts.size(); i++) {
      				EMTRetailerProduct retailerProduct = activity.getCurrentRetailer().retailerProducts.get(i);
      				
      			    // The price in dollars times 100, rounded, gives Meter Points; for example
      			    // "2.50" becomes 250.0 and then 250, shown after the denomination as "(250
      			    // Meter Points)". A non-numeric price makes parseDouble throw
      			    // NumberFormatException.
      			    Double costInCurrency = (Double.parseDouble(retailerProduct.priceInDollars) * 100);
      			    int costInCurrencyInt = (int) Math.round(costInCurrency);
      			    String amount = retailerProduct.denominationInDollars + " (" + costInCurrencyInt + " Meter Points)";
      				
      				// The currency symbol for the device's country code is prefixed only outside
      				// airtime mode.
      				if (activity.getUserDevice().isAirtimeMode() == false) {
      				    // Display currency symbol
      				    String symbol = EMMasterUtil.getCurrencySymbolByCountry(activity.getUserDevice().getCountryCode());      				    
      					amount = symbol + amount;
      				}	
      				
      				retailerProductSpinnerAdapter.add(amount);
      		    }
      		}
      	}
      	
      	retailerProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition, long aId) {
      	            
              	if(aPosition == 0) {
              		activity.setCurrentRetailerProduct(null);
              	}
              	else {
      	            int retailerProductIdx  = aPosition - 1;
      	            // Reads the retailer current at click time, which matches this list because
      	            // any retailer change rebuilds this spinner.
      	            activity.setCurrentRetailerProduct(activity.getCurrentRetailer().retailerProducts.get(retailerProductIdx));
              	}
              }
  
              @Override
              public void onNothingSelected(AdapterView<?> aParent) {
              }
           });  
    }
    
    /**
     * Unlike updateRetailerProductSpinner, this does not clear the current product first, adds no
     * currency symbol, and treats catalog entry 0 as the only operator.
     */
    public void updateOperatorProductsSpinner() {

      	Spinner operatorProductSpinner = (Spinner)activity.findViewById(R.id.product_spinner);
      	ArrayAdapter<String> operatorProductSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
      	operatorProductSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	operatorProductSpinner.setAdapter(operatorProductSpinnerAdapter);
      	
      	operatorProductSpinnerAdapter.add(activity.getResources().getString(R.string.choose_amount));

    	List<EMTRetailer> catalog = activity.getUserDevice().getCatalog();
    	if(catalog != null && catalog.size() > 0) 
    	{
    		EMTRetailer operator = catalog.get(0);
	        if (operator != null) {
	    		if(operator.retailerProducts != null && operator.retailerProducts.size() > 0) {
	    			for(int i = 0; i < operator.retailerProducts.size(); i++) {
	    				EMTRetailerProduct operatorProduct = operator.retailerProducts.get(i);	
	    				
	    			    Double costInCurrency = (Double.parseDouble(operatorProduct.priceInDollars) * 100);
	    			    int costInCurrencyInt = (int) Math.round(costInCurrency);
	    			    String amount = operatorProduct.denominationInDollars + " (" + costInCurrencyInt + " Meter Points)";
	    			    operatorProductSpinnerAdapter.add(amount);
	    		    }
	    		}
	        }
    	}
      	
    	operatorProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition, long aId) {
    	            
            	if(aPosition == 0) {
            		activity.setCurrentRetailerProduct(null);
            	}
            	else {
    	            int retailerProductIdx  = aPosition - 1;
    	            // Position k maps to product k - 1 of catalog entry 0, re-read from the device
    	            // at click time.
    	            activity.setCurrentRetailerProduct(activity.getUserDevice().getCatalog().get(0).retailerProducts.get(retailerProductIdx));
            	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> aParent) {
            }
         });  
    }
	
    /**
     * The text is set only when the current layout has this view; the running or stopped state
     * comes from EMMasterUtil.getAgentEnabled.
     */
    protected void setAgentStatusText() {
    	TextView agentStatusText  = (TextView)activity.findViewById(R.id.active_status);
    	if (agentStatusText != null) {
	    	if (EMMasterUtil.getAgentEnabled(activity) == true) {
	    		agentStatusText.setText("RUNNING");
	    	} else {
	    		agentStatusText.setText("STOPPED");
	    	}
    	}
    }
}
