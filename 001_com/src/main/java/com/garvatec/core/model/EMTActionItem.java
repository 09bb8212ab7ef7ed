/*
 * Plain data for one action item, with predicates that classify it by exact, case-sensitive
 * matches on type or shortText.
 */
package com.garvatec.core.model;

public class EMTActionItem {
	public String id;
	public String type;
	public String shortText;
	public String longText;
	public String amountInCurrency;
	public String currencyName;
	public String creative;
	public String creativeWidth;
        public String creativeHeight;
	public String page;
	public String isHidden;
	public String isRequired;
	public String plugin;

	/**
	 * True when either test matches; shortText is checked first and must be non-null, and type
	 * must be non-null whenever the prefix does not match.
	 */
	public boolean isInvite() {
		return (shortText.startsWith("Invite Reward") || type.equals("INVITE"));
	}

	public boolean isAcrReward() {
		return type.equals("ACR");
	}

	public boolean isCrowdSource() {
		return type.equals("CROWD_SOURCE");
	}

	public boolean isExtraDevice() {
		return shortText.equals("Extra Device Reward");
	}

	/**
	 * Leaves longText and isRequired out of the printed fields.
	 */
	@Override
	public String toString() {
		return "EMTActionItem{" +
				"amountInCurrency='" + amountInCurrency + '\'' +
				", id='" + id + '\'' +
				", type='" + type + '\'' +
				", shortText='" + shortText + '\'' +
				", currencyName='" + currencyName + '\'' +
				", page='" + page + '\'' +
				", creative='" + creative + '\'' +
				", creativeWidth='" + creativeWidth + '\'' +
				", creativeHeight='" + creativeHeight + '\'' +
				", isHidden='" + isHidden + '\'' +
				", plugin='" + plugin + '\'' +
				'}';
	}
}
