/*
 * Turns an ACRA crash report into name/value pairs and posts them through
 * EMRestMethods.logCrashReport. send builds an EMCoreUserDevice from the context and fills the
 * list through populateParams. It catches every Throwable, so send itself throws nothing.
 */
package com.garvatec.core.crash_reports;

import android.content.Context;

import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.user_device.EMCoreUserDevice;

import java.util.ArrayList;
import java.util.List;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EMCrashReportSender implements ReportSender
{
	@Override
	public void send(Context context, CrashReportData errorContent) 
	{
		try 
		{
			EMCoreUserDevice userDevice = EMCoreUserDevice.create(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			populateParams(params, errorContent, userDevice);			
			EMRestMethods.logCrashReport(userDevice, params);
		}
		catch (Throwable t)
		{
			//do nothing at this point
		}		
	}

	private void populateParams(List<NameValuePair> params, CrashReportData errorContent, EMCoreUserDevice userDevice)
	{
		// Only these four ACRA fields are copied. Each goes out under its enum constant name, such
		// as STACK_TRACE, with whatever value the report holds for it.
		ReportField[] desiredValues = new ReportField[] {ReportField.BUILD, ReportField.BUILD_CONFIG, ReportField.STACK_TRACE, ReportField.USER_CRASH_DATE};
		for (ReportField field : desiredValues)
		{
			String value = errorContent.getProperty(field);
			params.add(new BasicNameValuePair(field.name(), value));
		}
		// Device fields share the EM_ prefix, which gives keys such as EM_IMEI and EM_PHONE_NUMBER
		// next to the ACRA field names.
		String preFix = "EM_";
		params.add(new BasicNameValuePair(preFix + "IMEI", userDevice.getImei()));
		params.add(new BasicNameValuePair(preFix + "USER_DEVICE_ID", userDevice.getUserDeviceId()));
		params.add(new BasicNameValuePair(preFix + "PHONE_NUMBER", userDevice.getPhoneNumber()));
		params.add(new BasicNameValuePair(preFix + "COMMON_OPERATOR_NAME", userDevice.getCommonOperatorName()));
	}
}
