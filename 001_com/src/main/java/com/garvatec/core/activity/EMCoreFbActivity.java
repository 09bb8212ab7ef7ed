package com.garvatec.core.activity;

/**
 * An activity that can sign the user in with the social network. When get_form answers
 * FORM_FACEBOOK_REQUIRED, EMRestResultHelper asks it to show that sign-in; the subclass then asks
 * for the form again with EMRestMethods.getForm and the signed-in user's details.
 */
public abstract class EMCoreFbActivity extends EMCoreActivity {

	/**
	 * @param rewardId - the reward whose form was refused, or null when it is not known
	 */
	public abstract void showFacebookLoginView(String rewardId);

}
