package com.garvatec.core.abstracts;

import android.os.Bundle;

import com.garvatec.core.activity.EMCoreActivityAbstract;
import com.garvatec.core.rest.EMResultReceiver;
import com.garvatec.core.view.EMPluginViewStack;

/**
 * Gives empty bodies for the core callbacks so a plugin only has to implement the five abstract
 * methods below. A callback the subclass does not override silently does nothing.
 */
public abstract class EMCorePluginActivityAbstract extends EMCoreActivityAbstract{
	@Override
	public void onHandleRedeem(){
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleAgent() {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleRefresh() {
		//do nothing. Class that extends is to handle
	}
	
	@Override
	public void onHandleRegister() {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleDecline() {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleTos() {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleEnterEmail(String aEmail, String aSourceId) {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onRedeemFinish() {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleExit() {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleMobileInfo(String aSourceId) {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandlePreRegister() {
		//do nothing. Class that extends is to handle
	}

	@Override
	public EMResultReceiver getResultReceiver(){
		// With no override, a plugin activity has no result receiver, so callers must handle null.
		return null;
	}

	/**
	 * Results sent here are dropped unless the subclass overrides this method.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		//do nothing. Class that extends is to handle
	}

	@Override
	public void onHandleSupportRequest(String aSupportType, String aSurveyQuestion) {
		//do nothing. Class that extends is to handle
	}
	
	
	/**
	 * Override this class to return Plugin View Stack.
	 * 
	 * @return	{@link EMPluginViewStack}
	 */
	public abstract EMPluginViewStack getPluginViewStack();
	
	/**
	 * Trigger update to the Plugin.
	 */
	public abstract void updatePlugin();
	
	/**
	 * Need to determine if this class is an Accessibility Service.
	 *
	 * @return		<code>true</code> - Accessibility Service.<br>
	 * 				<code>false</code> - NOT an Accessibility Service.
	 */
	public abstract boolean isAccessibilityService();
	
	/**
	 * Need to validate what Reward was upon the Plugin.
	 */
	public abstract String getPluginReward();
	
	/**
	 * Need to return a name that GARVATEC can use to track which Plugin is being used.
	 * 
	 * @return	{@link String}
	 */
	public abstract String getPluginName();
}
