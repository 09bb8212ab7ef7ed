/*
 * Holds one sync snapshot of user state, balances, lists and configs, and builds copies from
 * another snapshot. The copy constructor assigns fields in a set order, since the reward popup
 * check reads the action items it has just taken; nested configs and the popup data go into new
 * objects, while lists are shared by reference. Getters for lists and configs return a new empty
 * object when the field is null, so callers need no null checks. Index and id lookups return -1 or
 * null when nothing matches.
 */
package com.garvatec.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garvatec.core.util.EMMasterUtil;

import java.util.ArrayList;
import java.util.List;

public class EMTSyncData {  
        public String userDeviceId;
        public String token;
    
        public String email;
        public String activeStatus;
        public String balanceInCurrency;
        public String currencyPerDay;
        public String currencyPerSurvey;
        private List<EMTTransaction> history;
    
        private List<EMTRetailer> catalog;
    
        private List<EMTActionItem> actionItems;

        // facebook
        public String facebookUserId;     
        public String triggerUpload;
        public String regCount;   

        // Third Party registration
        public String thirdPartyXrefId;

        private EMTInviteConfig inviteConfig;
        private EMTPluginConfig pluginConfig;
        private EMTPopupSurvey showRewardData;
        public String bonusScore;
        private String requiredSurveyId;
        private String password;
        private String meterToRun;
        private List<EMTActionItem> userAnnouncements;
        private String userState;
        private String userStateAction;
        private String userFirstVersionCode;
        private String peopleInvited;

    
        public EMTSyncData() {
        }
    
        /**
         * Builds this snapshot from aSyncData, which must be non-null.
         */
        public EMTSyncData(EMTSyncData aSyncData) {
            this.userDeviceId = aSyncData.userDeviceId;
            this.token = aSyncData.token;
            // Never set email to null
            if(aSyncData.email != null) {
                this.email = aSyncData.email;
            }
            this.activeStatus = aSyncData.activeStatus;
            this.balanceInCurrency = aSyncData.balanceInCurrency;
            this.currencyPerDay = aSyncData.currencyPerDay;
            this.currencyPerSurvey = aSyncData.currencyPerSurvey;
            // The list reference is shared, so changes made to the list through either object show
            // in both; the same holds for actionItems and userAnnouncements.
            this.history = aSyncData.history;
    
            // Only take the catalog if the given one is not empty
            if ((aSyncData.catalog != null) && (aSyncData.catalog.size() != 0)) {
                this.catalog = aSyncData.catalog;
            }
            // Must run before the showRewardData check below, which looks the reward up among this
            // object's own action items.
            this.actionItems = aSyncData.actionItems;

            this.facebookUserId = aSyncData.facebookUserId;
            this.triggerUpload = aSyncData.triggerUpload;
            this.regCount = aSyncData.regCount;

            this.thirdPartyXrefId = aSyncData.thirdPartyXrefId;
            this.inviteConfig = null;
            if (aSyncData.inviteConfig != null) {
                // A new config object is filled field by field, so later reassignment of the
                // source config's fields does not reach this copy.
                this.inviteConfig = new EMTInviteConfig();
                inviteConfig.copy(aSyncData.inviteConfig);
            }

            this.showRewardData = null;
            // The popup is kept only when its rewardId names an existing action item; e.g.
            // rewardId "r7" with no item of that id gives index -1, getActionItem(-1) gives null,
            // and showRewardData stays null.
            if (aSyncData.showRewardData != null && !TextUtils.isEmpty(aSyncData.showRewardData.rewardId) && getActionItem(getRewardIndex(aSyncData.showRewardData.rewardId)) != null) {
                this.showRewardData = new EMTPopupSurvey();
                showRewardData.copy(aSyncData.showRewardData);
            }

            this.bonusScore = aSyncData.bonusScore;
            this.requiredSurveyId = aSyncData.requiredSurveyId;
            // In a new object password is still null here, so the source's password is always
            // taken.
            if (this.password == null) {
                this.password = aSyncData.password;
            }
            this.meterToRun = aSyncData.meterToRun;

            this.peopleInvited = aSyncData.peopleInvited;

            this.pluginConfig = null;
            if (aSyncData.pluginConfig != null) {
                this.pluginConfig = new EMTPluginConfig();
                pluginConfig.copy(aSyncData.pluginConfig);
            }
            this.userAnnouncements = aSyncData.userAnnouncements;
            this.userState = aSyncData.userState;
            this.userStateAction = aSyncData.userStateAction;
            this.userFirstVersionCode = aSyncData.userFirstVersionCode;
        }
    
        @Override
    public String toString() {
        return "EMTSyncData{" +
                "userAnnouncements='" + userAnnouncements + '\'' +
                ", actionItems='" + actionItems + '\'' +
                ", userDeviceId='" + userDeviceId + '\'' +
                ", token='" + token + '\'' +
                ", email='" + email + '\'' +
                ", activeStatus='" + activeStatus + '\'' +
                ", balanceInCurrency='" + balanceInCurrency + '\'' +
                ", currencyPerDay='" + currencyPerDay + '\'' +
                ", currencyPerSurvey='" + currencyPerSurvey + '\'' +
                ", history=" + history +
                ", facebookUserId='" + facebookUserId + '\'' +
                ", triggerUpload='" + triggerUpload + '\'' +
                ", regCount='" + regCount + '\'' +
                ", thirdPartyXrefId='" + thirdPartyXrefId + '\'' +
                ", showRewardData=" + showRewardData +
                ", bonusScore=" + bonusScore +
                ", requiredSurveyId=" + requiredSurveyId +
                ", password=" + password +
                ", meterToRun=" + meterToRun +
                ", userState=" + userState +
                ", userAction=" + userStateAction +
                ", userFirstVersionCode=" + userFirstVersionCode +
                ", peopleInvited=" + peopleInvited +
                '}';
    }

        @NonNull
        public List<EMTRetailer> getCatalog() {
            // The empty list returned for a null field is not stored, so adding to it does not
            // change this object; the same holds for the other defaulting getters.
            return (catalog == null) ? new ArrayList<EMTRetailer>() : catalog;
        }

        @NonNull
        public List<EMTTransaction> getHistory() {
            return (history == null) ? new ArrayList<EMTTransaction>() : history;
        }

        @Nullable
        public EMTPopupSurvey getShowRewardData() {
            return showRewardData;
        }

        public void setShowRewardData(EMTPopupSurvey showRewardData) {
            this.showRewardData = showRewardData;
        }

        @NonNull
        public EMTInviteConfig getInviteConfig() {
            // Returns a fresh EMTInviteConfig with every field null when none was set.
            return (inviteConfig == null) ? new EMTInviteConfig() : inviteConfig;
        }

        public EMTPluginConfig getPluginConfig() {
            return (pluginConfig == null) ? new EMTPluginConfig() : pluginConfig;
        }

        @NonNull
        public List<EMTActionItem> getActionItems() {
            return (actionItems == null) ? new ArrayList<EMTActionItem>() : actionItems;
        }

        @Nullable
        public EMTActionItem getActionItem(int idx) {
            // Any index outside 0 to size-1, including the -1 from getRewardIndex, yields null.
            return ((idx < getActionItems().size()) && (idx >= 0))  ? getActionItems().get(idx) : null;
        }

        /**
         * Returns the first item whose id equals aID; a null or empty aID, or no match, gives
         * null.
         */
        @Nullable
        public EMTActionItem getActionItemBasedOnId(String aID) {
            List<EMTActionItem> actionItems = getActionItems();

            if (!TextUtils.isEmpty(aID)) {
                for (int i = 0; i < actionItems.size(); ++i) {
                    if (aID.equals(actionItems.get(i).id)) {
                        return actionItems.get(i);
                    }
                }
                return null;
            }
            else {
                return null;
            }
        }

        public String getRequiredSurveyId() {
            return requiredSurveyId;
        }

        public void setRequiredSurveyId(String aRequiredSurveyId) {
            this.requiredSurveyId = aRequiredSurveyId;
        }

        public String getPassword() {
            return password;
        }

        public String getPeopleInvited() {
            return peopleInvited;
        }

        /**
         * Null or empty text gives 0, and a -1 result from isValidInteger is also mapped to 0, so
         * this never returns -1.
         */
        public int getPeopleInvitedInt() {
            int numToReturn = 0;
            if (TextUtils.isEmpty(peopleInvited)) {
                numToReturn = 0;
            }
            else {
                numToReturn = EMMasterUtil.isValidInteger(peopleInvited);
                if (numToReturn == -1) {
                    numToReturn = 0;
                }
            }
            return numToReturn;
        }

        /**
         * Index of the first item with a matching id, or -1 when aRewardId is empty or not found;
         * pass it to getActionItem to get the item or null.
         */
        public int getRewardIndex(String aRewardId) {
            List<EMTActionItem> actionItems = getActionItems();

            if (!TextUtils.isEmpty(aRewardId)) {
                for (int i = 0; i < actionItems.size(); ++i) {
                    if (aRewardId.equals(actionItems.get(i).id)) {
                        return i;
                    }
                }
                return -1;
            }
            else {
                return -1;
            }
        }

        public String getMeterToRun() {
            return meterToRun;
        }

        @NonNull
        public List<EMTActionItem> getUserAnnouncements() {
            return (userAnnouncements == null) ? new ArrayList<EMTActionItem>() : userAnnouncements;
        }

        public String getUserState() {
            return userState;
        }

        public String getUserFirstVersionCode() {
            return userFirstVersionCode;
        }

        public String getUserStateAction() {
            return userStateAction;
        }
}
