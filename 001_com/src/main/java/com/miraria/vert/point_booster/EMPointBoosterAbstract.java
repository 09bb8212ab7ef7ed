package com.miraria.vert.point_booster;

import android.app.AlertDialog;

import com.miraria.vert.EMVertoActivity;

/**
 * This class is an abstract for the point booster which contains a minimum set of functionaly that
 * is needed to be abstracted.
 */

public abstract class EMPointBoosterAbstract {

    /*************
     * MEMBERS   *
     ****************/
    protected int mCurrStep = -1;
    /**
     * mCurrStep starts at -1, which matches no step, so nothing counts as enabled until
     * determineStep runs.
     */
    protected EMVertoActivity mActivity = null;
    protected boolean mSurveyStartedFromOverview = false;
    protected AlertDialog mAlertDialog = null;


    /*************
     * PUBLIC METHODS *
     ****************/
    public abstract void setupPointBooster();

    public abstract void showTutorialOrHandleNext();

    public abstract void handleInputNext();

    public int getCurrentStep() {
        return mCurrStep;
    }

    /**
     * Reaching this step is what makes the point booster count as enabled.
     */
    public abstract int getFinalStep();
    /*****************
     * PRIVATE METHODS *
     *******************/
    protected abstract void determineStep();

    protected abstract void handleFinalStep();

}
