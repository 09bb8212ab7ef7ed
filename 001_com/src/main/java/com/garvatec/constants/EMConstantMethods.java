/*
 * Names the server methods the client can call, as string constants. isBackgroundMethod then sorts
 * those names into ones that may run only in the background and ones that may also run in the
 * foreground.
 */
package com.garvatec.constants;

public class EMConstantMethods {

	// các phương thức giao tiếp với server
	public static final String METHOD_PROCESS_FACEBOOK_DATA = "process_facebook_data";
	public static final String METHOD_REDEEM = "redeem";
	public static final String METHOD_SYNC = "sync";
	public static final String METHOD_REGISTER = "register";
	public static final String METHOD_GET_FORM = "get_form";
	public static final String METHOD_SUBMIT = "submit";
	public static final String METHOD_UPLOAD_DATA = "upload_data";
	public static final String METHOD_DEBUG = "debug_app";
	public static final String METHOD_UPDATE_INVITES = "update_invites";
	public static final String METHOD_CREATE_INVITES = "create_invites";
	public static final String METHOD_READ_INVITES = "read_invites";
	public static final String METHOD_LOG_CRASH = "log_crash";
	public static final String METHOD_LOG_AGENT_RUNNING = "log_agent_running";
	public static final String METHOD_LOG_AGENT_STOPPED = "log_agent_stopped";
	public static final String METHOD_REQUEST_CUSTOMER_SUPPORT = "request_customer_support";
	public static final String METHOD_SET_ADVERTISING_ID = "set_advertising_id";
	public static final String METHOD_LOG_SURVEY_ACTION = "log_survey_action";
	public static final String METHOD_LOG_METRIC_ACTION = "log_metric_action";
	public static final String METHOD_LOG_CLIENT_MESSAGE = "log_client_message";
    public static final String METHOD_LOG_PREREG_MESSAGE = "log_prereg_message";
	public static final String METHOD_OTHER_APP_ELIGIBILITY = "other_app_eligibility";

	/**
	 * Determine if Method is meant to be run in background only.
	 *
	 * @param aMethod		Method name {@link String}
	 * @return				<code>true</code> - method is restricted to run in background state.<br>
	 * 						<code>false</code> - method can be run even in foreground.<br>
	 */
	public static boolean isBackgroundMethod(String aMethod) {
		// The result starts as false, so a null name or any name not listed below is treated as
		// allowed in the foreground.
		boolean isBackgroundMethod = false;
		if(aMethod != null){
			// A switch on a String compares with equals, so a match is exact and case-sensitive:
			// "upload_data" gives true, but "UPLOAD_DATA" or "sync" give false.
			switch(aMethod){
				// These seven labels all fall through to the same assignment, so adding a
				// background-only method means adding one more case here.
				case METHOD_UPLOAD_DATA:
				case METHOD_DEBUG:
				case METHOD_LOG_CLIENT_MESSAGE:
				case METHOD_LOG_PREREG_MESSAGE:
				case METHOD_SET_ADVERTISING_ID:
				case METHOD_LOG_SURVEY_ACTION:
				case METHOD_LOG_METRIC_ACTION:
					isBackgroundMethod = true;
					break;
				
				default:
					break;
			}
		}
		
		return isBackgroundMethod;
	}
}
