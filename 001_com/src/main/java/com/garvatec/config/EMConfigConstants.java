/*
 * Defines the string names of the deployment profiles and the base URLs of the payment service,
 * all as public constants. getProfileList joins most of the profile names into one comma-separated
 * string, so callers get a single value they can split on commas. The class has no state and no
 * call order to follow.
 */
package com.garvatec.config;

public class EMConfigConstants {
	public static final String PROFILE_DEFAULT="PROFILE_DEFAULT";
	public static final String PROFILE_USA="PROFILE_USA";
	public static final String PROFILE_UK="PROFILE_UK";
	public static final String PROFILE_MPM_DEMO="PROFILE_MPM_DEMO";
	public static final String PROFILE_IDN="PROFILE_IDN";
	public static final String PROFILE_MMR="PROFILE_MMR";
	public static final String PROFILE_MYS="PROFILE_MYS";
	public static final String PROFILE_QAT="PROFILE_QAT";
	public static final String PROFILE_PAK="PROFILE_PAK";
	public static final String PROFILE_LSR_SAU="PROFILE_LSR_SAU";
	public static final String PROFILE_LSR_KEN="PROFILE_LSR_KEN";
	public static final String PROFILE_LSR_NGA="PROFILE_LSR_NGA";
	public static final String PROFILE_LSR_TEST_UAE="PROFILE_LSR_TEST_UAE";
	public static final String PROFILE_CRICKET="PROFILE_CRICKET";
	public static final String PROFILE_NZL="PROFILE_NZL";
	public static final String PROFILE_UTS="PROFILE_UTS";
	public static final String PROFILE_INDIA="PROFILE_INDIA";
	public static final String PROFILE_DEU="PROFILE_DEU";
	public static final String PROFILE_FRA="PROFILE_FRA";
	public static final String PROFILE_ESP="PROFILE_ESP";

	/**
	 * PROFILE_LSR_ZAF and PROFILE_ZAF hold the same value, "PROFILE_ZAF", so a string comparison
	 * cannot tell the two apart.
	 */
	public final static String PROFILE_LSR_ZAF="PROFILE_ZAF";
	public final static String PROFILE_ZAF="PROFILE_ZAF";
	public final static String PROFILE_PHL="PROFILE_PHL";
	/**
	 * The value is "PROFILE_CAN", not the constant's name, so code that matches profiles by string
	 * must use this value.
	 */
	public final static String PROFILE_CANANDA="PROFILE_CAN";
	
	public final static String PROFILE_PROD_UK="PROFILE_PROD_UK";
	public final static String PROFILE_PROD_JP="PROFILE_PROD_JP";
	public final static String PROFILE_PROD_DEU="PROFILE_PROD_DEU";
	public final static String PROFILE_PROD_US="PROFILE_PROD_US";
	public final static String PROFILE_JP="PROFILE_JP";
	public final static String PROFILE_CHN="PROFILE_CHN";
	public final static String PROFILE_SGP="PROFILE_SGP";
	public final static String PROFILE_THA="PROFILE_THA";
	public final static String PROFILE_VNM="PROFILE_VNM";
	public final static String PROFILE_HKG="PROFILE_HKG";
	
	public final static String PROFILE_ARG="PROFILE_ARG";
	
	/**
	 * The list built by getProfileList does not include this profile, so it is absent from the
	 * split result.
	 */
	public static final String PROFILE_EMULATOR="PROFILE_EMULATOR";
	
	/**
	 * Each base URL ends with a slash, so a relative path can be appended straight after it.
	 */
	public static final String BASEURL_MPM_PROD="https://www.payvendor.example/mpm/mpm/";
	public static final String BASEURL_MXM_PROD="https://www.payvendor.example/mxmprod/mpm/";
	public static final String BASEURL_MPM_QA="https://www.payvendor.example/mpmqa/mpm/";
	public static final String BASEURL_MXM_QA="https://www.payvendor.example/mxmqa/mpm/";
	/**
	 * The ACR QA and prod URLs are the same strings as the MXM QA and prod URLs, so choosing ACR
	 * or MXM reaches the same endpoint.
	 */
	public static final String BASEURL_ACR_QA="https://www.payvendor.example/mxmqa/mpm/";
    public static final String BASEURL_ACR_PROD="https://www.payvendor.example/mxmprod/mpm/";
    public static final String BASEURL_CRICKET_PROD="https://www.payvendor.example/cricket/mpm/";

	public static final String BASEURL_LSR_PROD="https://www.payvendor.example/lsr/mpm/";

	/*
	 * Comma-separated list of all known profiles.
	 */
	public static String getProfileList()
	{
		// The list starts empty so the first name has no leading comma, and each later name is
		// added with a comma before it. For example, after the first three steps the value is
		// "PROFILE_DEFAULT,PROFILE_USA,PROFILE_UK".
		String profileList="";
		
		profileList=profileList+PROFILE_DEFAULT;
		profileList=profileList+","+PROFILE_USA;
		profileList=profileList+","+PROFILE_UK;
		profileList=profileList+","+PROFILE_DEU;
		profileList=profileList+","+PROFILE_MPM_DEMO;
		profileList=profileList+","+PROFILE_IDN;
		profileList=profileList+","+PROFILE_MMR;
		profileList=profileList+","+PROFILE_MYS;
		profileList=profileList+","+PROFILE_QAT;
		// This entry also stands for PROFILE_LSR_ZAF, because both constants hold the same value.
		profileList=profileList+","+PROFILE_ZAF;
		profileList=profileList+","+PROFILE_PAK;
		profileList=profileList+","+PROFILE_LSR_SAU;
		profileList=profileList+","+PROFILE_LSR_KEN;
		profileList=profileList+","+PROFILE_LSR_NGA;
		profileList=profileList+","+PROFILE_LSR_TEST_UAE;
		profileList=profileList+","+PROFILE_CRICKET;
		profileList=profileList+","+ PROFILE_PHL;
        profileList=profileList+","+PROFILE_CANANDA;
        profileList=profileList+","+ PROFILE_NZL;
        profileList=profileList+","+ PROFILE_UTS;
        profileList=profileList+","+PROFILE_INDIA;
		profileList=profileList+","+PROFILE_PROD_UK;
		profileList=profileList+","+PROFILE_PROD_JP;
		profileList=profileList+","+PROFILE_PROD_DEU;
		profileList=profileList+","+PROFILE_PROD_US;
		profileList=profileList+","+PROFILE_JP;
		profileList=profileList+","+PROFILE_CHN;
		profileList=profileList+","+PROFILE_SGP;
		profileList=profileList+","+PROFILE_THA;
		profileList=profileList+","+PROFILE_VNM;
		profileList=profileList+","+PROFILE_HKG;
		profileList=profileList+","+PROFILE_FRA;
        profileList=profileList+","+PROFILE_ARG;
		profileList=profileList+","+PROFILE_ESP;

		// The result has 34 comma-separated names, in the order appended here rather than the
		// order declared above. It has no trailing comma.
		return profileList;
	}
	
}
