package com.garvatec.constants;

/**
 * Core constants. Extends EMConstantMethods so isBackgroundMethod can be reached through here too.
 */
public class EMCoreConstant extends EMConstantMethods {

	/**
	 * Global debug switch, set by EMCoreActivityAbstract.configCoreProfile. False for release.
	 */
	public static boolean DEBUG = false;
}
