/*
 * Describes a reward popup as five string fields; the copy constructor and copy both overwrite
 * every field from a non-null source.
 */
package com.garvatec.core.model;

public class EMTPopupSurvey {
    public String rewardType;
    public String rewardId;
    public String messageKey;
    public String messageHtml;
    public String bonusScore;

    public EMTPopupSurvey() {}

    /**
     * Makes the same assignments as copy; copying the String references is enough because strings
     * are immutable.
     */
    public EMTPopupSurvey(EMTPopupSurvey aSurvey) {
        this.rewardType = aSurvey.rewardType;
        this.rewardId = aSurvey.rewardId;
        this.messageKey = aSurvey.messageKey;
        this.messageHtml = aSurvey.messageHtml;
        this.bonusScore = aSurvey.bonusScore;
    }

    public void copy(EMTPopupSurvey aSurvey) {
        this.rewardType = aSurvey.rewardType;
        this.rewardId = aSurvey.rewardId;
        this.messageKey = aSurvey.messageKey;
        this.messageHtml = aSurvey.messageHtml;
        this.bonusScore = aSurvey.bonusScore;
    }

    @Override
    public String toString() {
        return "EMTPopupSurvey{" +
                "bonusScore='" + bonusScore + '\'' +
                ", rewardType='" + rewardType + '\'' +
                ", rewardId='" + rewardId + '\'' +
                ", messageKey='" + messageKey + '\'' +
                ", messageHtml='" + messageHtml + '\'' +
                '}';
    }

}
