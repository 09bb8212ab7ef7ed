/*
 * Starts ACRA crash reporting in attachBaseContext, but only when EMMasterUtil reports an internet
 * connection. The @ReportsCrashes annotation points ACRA at EMSenderFactory to build report
 * senders.
 */
package com.garvatec.core.crash_reports;

import android.app.Application;
import android.content.Context;

import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.rest.EMRestResultHandler;
import com.garvatec.core.rest.EMResultReceiver;
import com.garvatec.core.util.EMMasterUtil;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(reportSenderFactoryClasses = EMSenderFactory.class)
public class EMApplication extends Application implements EMRestResultHandler
{
	@Override
	protected void attachBaseContext(Context base) 
	{
		super.attachBaseContext(base);

		// With no connection ACRA is never initialised for this process. If init throws, the
		// exception is logged under CRASH_DATABASE instead.
		if (EMMasterUtil.isInternetConnected(this)) 
		{
			try 
			{
				ACRA.init(this);
			} 
			catch (Exception e) 
			{
				EMRestMethods.logCrashMessageByAppIdSharedPrefs(base, "CRASH_DATABASE", e);
			}
		}
	}	

	@Override
	public EMResultReceiver getResultReceiver() 
	{
		return null;
	}	
}
