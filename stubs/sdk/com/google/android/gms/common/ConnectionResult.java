// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, which is not
// available here: only the status code the app compares against.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
