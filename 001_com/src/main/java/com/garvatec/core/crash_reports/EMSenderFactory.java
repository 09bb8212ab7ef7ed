/*
 * Factory named by EMApplication's @ReportsCrashes annotation. Each create call returns a new
 * EMCrashReportSender and ignores its arguments.
 */
package com.garvatec.core.crash_reports;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class EMSenderFactory implements ReportSenderFactory
{
	@Override
	public ReportSender create(Context context, ACRAConfiguration config) 
	{
		return new EMCrashReportSender();
	}
}
