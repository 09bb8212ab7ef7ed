/*
 * Plugin counterpart of EMView. Each view registers on the plugin activity's own view stack, and
 * getMenuAction maps to the back or help menu in the same way. Unlike EMView, show resets the
 * action bar before doShow, and the reset is off unless a subclass overrides hideActionBar.
 */
package com.garvatec.core.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.garvatec.core.R;
import com.garvatec.core.abstracts.EMCorePluginActivityAbstract;

abstract public class EMViewPlugin {
    
    protected EMCorePluginActivityAbstract activity = null;
    
    protected Bundle args = null;
    
    public EMViewPlugin(final EMCorePluginActivityAbstract aActivity, final Bundle aArgs) {

        activity = aActivity;
        
        args = aArgs;

        // Pushing happens in the constructor, so every plugin view that is created is on the
        // stack.
        activity.getPluginViewStack().push(this);
        
    }
    
    abstract public void doShow();
    
    abstract protected String getMenuAction();
    
    public final void show() {

        // Checked before doShow, so doShow cannot change the result for this call.
        if  (hideActionBar()) {
            // reset the action bar to standard navigation, hiding the tabs
            activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
        
        doShow();
        
        activity.invalidateOptionsMenu();
        
    }

    public boolean setMenu(final Menu aMenu, MenuInflater aMenuInflater) {
        
        boolean result = true;
        
        aMenu.clear();
        
        if (getMenuAction().equals("MENU_ACTION_BACK")) {
            
            aMenuInflater.inflate(R.menu.back_menu, aMenu);
            
        } else if (getMenuAction().equals("MENU_ACTION_HELP")) {
            
            aMenuInflater.inflate(R.menu.help_menu, aMenu);
            
        } else {
            
            result = false;
            
        }
        
        return (result);
        
    }
    
    public boolean handleMenuSelect() {

        // Only the back action triggers anything, and the result is true whatever the action.
        if (getMenuAction().equals("MENU_ACTION_BACK")) {
            
            activity.onBackPressed();
            
        }
        
        if (getMenuAction().equals("MENU_ACTION_HELP")) {
            
        }
        
        return (true);
        
    }
    /**
     * False by default, which leaves the navigation mode as it is.
     */
    protected boolean hideActionBar() {
        return false;
    }
    
}
