/*
 * Checks two crash paths for a registered device. First, a report given to the configured ACRA
 * sender arrives as one log_crash request carrying the stack trace, crash date and device id.
 * Second, logCrashMessageByAppIdSharedPrefs logs a crash once per zone name, however often it is
 * called with that name.
 */
package com.garvatec.core.crash_reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvatec.core.rest.EMRestMethods;
import com.miraria.vert.EMAppHarness;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EMCrashReportTest extends EMAppHarness {

	@Test
	public void crashGoesToTheServerAndAZoneIsLoggedOnce() throws Exception {
		// A registered device is needed so the report can carry the id that is compared with
		// deviceId() below.
		startRegistered("crash@example.com");
		IllegalStateException crash = new IllegalStateException("meter state lost");
		StringWriter trace = new StringWriter();
		crash.printStackTrace(new PrintWriter(trace));

		// ACRA is set up by EMApplication; under Robolectric it can't collect the BUILD field
		// (android.os.Build gains an instance field), so the report is handed to its sender as ACRA
		// builds one
		assertTrue(ACRA.isInitialised());
		CrashReportData report = new CrashReportData();
		report.putString(ReportField.STACK_TRACE, trace.toString());
		report.putString(ReportField.USER_CRASH_DATE, "2024-05-01T10:00:00.000+00:00");
		report.putString(ReportField.BUILD, "MODEL=robolectric");
		report.putString(ReportField.BUILD_CONFIG, "VERSION_CODE=85");
		// The first sender factory in the ACRA config is instantiated, and its sender is handed
		// the report directly. This is the same sender ACRA would call after collecting the
		// fields.
		ACRA.getConfig().reportSenderFactoryClasses().iterator().next().newInstance().create(RuntimeEnvironment.getApplication(), ACRA.getConfig())
				.send(RuntimeEnvironment.getApplication(), report);
		// The harness server lists the log_crash request only after runServices has run the queued
		// work.
		runServices();
		// get(0) holds the single log_crash request, whose fields are named after the ACRA report
		// fields.
		Map<String, String> logged = server.getRequests("log_crash").get(0);
		assertEquals(trace.toString(), logged.get("STACK_TRACE"));
		assertEquals("2024-05-01T10:00:00.000+00:00", logged.get("USER_CRASH_DATE"));
		assertEquals(deviceId(), logged.get("EM_USER_DEVICE_ID"));

		// a crash zone is logged the first time only
		EMRestMethods.logCrashMessageByAppIdSharedPrefs(RuntimeEnvironment.getApplication(), "CRASH_DATABASE", crash);
		EMRestMethods.logCrashMessageByAppIdSharedPrefs(RuntimeEnvironment.getApplication(), "CRASH_DATABASE", crash);
		EMRestMethods.logCrashMessageByAppIdSharedPrefs(RuntimeEnvironment.getApplication(), "CRASH_SERVICE", crash);
		runServices();
		int traces = 0;
		for (String message : loggedMessages()) {
			// A message counts when it begins with the first 60 characters of the printed trace,
			// so trimming or text added after that point does not matter.
			traces += message.startsWith(trace.toString().substring(0, 60)) ? 1 : 0;
		}
		// Two messages: one for CRASH_DATABASE, where the repeat is skipped, and one for
		// CRASH_SERVICE.
		assertEquals(2, traces);
	}
}
