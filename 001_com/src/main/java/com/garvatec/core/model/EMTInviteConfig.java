/*
 * Holds invite settings as strings; copy overwrites all five fields from a non-null config, null
 * fields included.
 */
package com.garvatec.core.model;

public class EMTInviteConfig {
    public String state;
    public String minVersionCode;
    public String messageHtml;
    public String dailySendLimit;
    public String expirationInDays;

    public void copy(EMTInviteConfig aInviteConfig) {
        this.state = aInviteConfig.state;
        this.minVersionCode = aInviteConfig.minVersionCode;
        this.messageHtml = aInviteConfig.messageHtml;
        this.dailySendLimit = aInviteConfig.dailySendLimit;
        this.expirationInDays = aInviteConfig.expirationInDays;
    }
}
