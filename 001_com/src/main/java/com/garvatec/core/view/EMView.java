/*
 * Base class for the screens pushed onto the activity's view stack. Subclasses build their layout
 * in doShow and name their menu through getMenuAction, which the base class turns into an inflated
 * back or help menu and the matching selection handling. show runs doShow, then resets the action
 * bar unless the subclass says otherwise, and then invalidates the options menu.
 */
package com.garvatec.core.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

abstract public class EMView {
    
    protected EMCoreActivity activity = null;
    
    protected Bundle args = null;
    
    public EMView(final EMCoreActivity aActivity, final Bundle aArgs) {

        activity = aActivity;
        
        args = aArgs;

        // Creating a view registers it on the stack even before show is called.
        activity.getViewStack().push(this);
        
    }
    
    abstract public void doShow();
    
    abstract protected String getMenuAction();
    
    public final void show() {

        doShow();
                
        // Checked after doShow, so doShow can still change the answer.
        if  (hideActionBarTabs()) {
            // reset the action bar to standard navigation, hiding the tabs
            activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
        activity.invalidateOptionsMenu();
        
    }

    public boolean setMenu(final Menu aMenu, MenuInflater aMenuInflater) {
        
        boolean result = true;
        
        aMenu.clear();
        
        // Any other action string, such as MENU_ACTION_NONE, leaves the menu cleared and returns
        // false.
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

        if (getMenuAction().equals("MENU_ACTION_BACK")) {
            
            activity.onBackPressed();
            
        }
        
        if (getMenuAction().equals("MENU_ACTION_HELP")) {
            
            // The help view is created with null arguments.
            new EMHelpTopicsView(activity, null).show();
            
        }
        
        // Returns true for every action, including actions that do nothing.
        return (true);
        
    }

    protected boolean hideActionBarTabs() {
        return true;
    }
    
}
