/*
 * Fixed flavor constants; DEBUG takes its value from BuildConfig.DEBUG.
 */
package com.miraria.vert;

public class EMConstantFlavor {
	
	public static final boolean DEBUG_VERTO = false;
	
    public final static boolean DEBUG = BuildConfig.DEBUG;
    public final static String FLAVOR = "prod";
    public final static int REWARD_MODE = -1;
}
