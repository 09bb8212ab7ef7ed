/*
 * Builds an EMVertoUserDevice from sync data and checks what it reports about required surveys,
 * the smart panel survey, pending rewards and the new user reward. Each check calls synced with
 * its own action items and history, parsed by Gson into EMTSyncData and passed to processSyncData,
 * then reads the device's getters.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvatec.core.model.EMTSyncData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The counts and flags the point booster reads from the synced action items and history.
 */
@RunWith(RobolectricTestRunner.class)
public class EMVertoUserDeviceTest {

	/**
	 * Lenient JSON with single quotes and unquoted names, which Gson's fromJson accepts; 101 and
	 * 102 are required, 103 is not.
	 */
	private static final String SMART_PANEL = "{id:'101',shortText:'Set Up Your Smart Panel Account',isRequired:'true'}";
	private static final String ABOUT_ME = "{id:'102',shortText:'About Me Survey',isRequired:'true'}";
	private static final String SHOPPING = "{id:'103',shortText:'Shopping Habits Survey',isRequired:'false'}";

	@Test
	public void smartPanelAndRequiredSurveysFollowTheActionItems() {
		EMVertoUserDevice device = synced(SMART_PANEL + "," + ABOUT_ME + "," + SHOPPING, "");
		assertTrue(device.doesSmartPanelSurveyExist());
		assertFalse(device.isSmartPanelSurveyCompleted());
		assertFalse(device.isRequireSurveyCompleted());
		// With 101, 102 and 103 listed, the expected required survey is the first required item,
		// 101; two items are required, and one of them (102) is not the smart panel.
		assertEquals("101", device.getRequiredSurveyId());
		assertEquals(2, device.getNumRequiredSurveys());
		assertEquals(1, device.getNumRequiredSurveysWithoutSmartPanel());

		// the smart panel survey done: it is known from the history, the next required one is About Me
		device = synced(ABOUT_ME + "," + SHOPPING, "{transTypeName:'Set Up Your Smart Panel Account',transStatusTypeName:'COMPLETED'}");
		assertTrue(device.doesSmartPanelSurveyExist());
		assertTrue(device.isSmartPanelSurveyCompleted());
		assertFalse(device.isRequireSurveyCompleted());
		assertEquals("102", device.getRequiredSurveyId());
		assertEquals(1, device.getNumRequiredSurveysWithoutSmartPanel());

		// Only the optional 103 is left, so no smart panel survey exists, no survey is required,
		// and the required surveys count as completed.
		device = synced(SHOPPING, "");
		assertFalse(device.doesSmartPanelSurveyExist());
		assertTrue(device.isRequireSurveyCompleted());
		assertEquals(0, device.getNumRequiredSurveys());
	}

	@Test
	public void pendingRewardsAndTheNewUserReward() {
		// Of the five history entries, only two carry PENDING (New User Reward 500 and Referral
		// 100); the null entry and the Referral entry with no status are still in the list, and
		// the expected count stays 2.
		EMVertoUserDevice device = synced(SHOPPING, "{transTypeName:'New User Reward',transStatusTypeName:'PENDING',amountInCurrency:'500'},"
				+ "{transTypeName:'About Me Survey',transStatusTypeName:'COMPLETED',amountInCurrency:'200'},null,"
				+ "{transTypeName:'Referral',transStatusTypeName:'PENDING',amountInCurrency:'100'},{transTypeName:'Referral'}");
		assertEquals(2, device.getNumberPendingRewards());
		// No action item is named New User Reward, so the expected amount is the 500 from the
		// pending history entry.
		assertEquals("500", device.getNewUserRewardAmount());

		// an open New User Reward item comes first
		device = synced(SHOPPING + ",{id:'9',shortText:'New User Reward',amountInCurrency:'700',isRequired:'false'}",
				"{transTypeName:'New User Reward',transStatusTypeName:'COMPLETED',amountInCurrency:'500'}");
		// The 700 from the open action item is expected over the 500 in the history, while the
		// COMPLETED history entry marks the reward as completed.
		assertEquals(0, device.getNumberPendingRewards());
		assertEquals("700", device.getNewUserRewardAmount());
		assertTrue(device.isNewUserRewardCompleted());
	}

	/** The device after a sync that brought these action items and history. */
	private static EMVertoUserDevice synced(String actionItems, String history) {
		EMVertoUserDevice device = EMVertoUserDevice.create(RuntimeEnvironment.getApplication());
		// An empty history string gives "history:[]", an empty list.
		device.processSyncData(new Gson().fromJson("{actionItems:[" + actionItems + "],history:[" + history + "]}", EMTSyncData.class));
		return device;
	}
}
