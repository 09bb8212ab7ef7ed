package com.garvatec.core.activity;

/**
 * The user actions a screen hands to its activity: buttons and menu entries of the core views.
 */
public interface EMButtonInterface {

	void onHandleRedeem();

	void onHandleAgent();

	void onHandleRefresh();

	void onHandleRegister();

	void onHandleDecline();

	void onHandleTos();

	void onHandleEnterEmail(String email, String phoneNumber);

	void onRedeemFinish();

	void onHandleExit();

	void onHandleMobileInfo(String phoneNumber);

	void onHandlePreRegister();

	void onHandleSupportRequest(String topicCode, String email);

}
