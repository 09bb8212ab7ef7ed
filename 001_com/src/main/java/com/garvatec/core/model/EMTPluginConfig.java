/*
 * Holds plugin settings as strings; copy overwrites all three fields from a non-null config.
 */
package com.garvatec.core.model;

public class EMTPluginConfig {
    public String state;
    public String minVersionCode;
    public String messageHtml;

    public void copy(EMTPluginConfig aPluginConfig) {
        this.state = aPluginConfig.state;
        this.minVersionCode = aPluginConfig.minVersionCode;
        this.messageHtml = aPluginConfig.messageHtml;
    }
}
