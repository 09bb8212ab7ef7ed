/*
 * Invite record built from server JSON, with helpers that turn lists of invites into JSON text and
 * back. The constructor reads each field with opt calls, so missing keys become 0 or empty strings
 * rather than errors. toJson serializes the fields through Gson, which yields the same key names
 * the constructor reads. Equality and hashing use only the invitee phone number.
 * filterDuplicatePhoneNumbersFromList relies on that to keep one invite per number.
 * getDaysUntilExpired depends on EMInviteUtils to turn the server's expiry text into milliseconds.
 */
package com.garvatec.core.invites;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMInvite
{
    private long userInviteId;
    private String userId;
    private int inviteStatusId;
    private String inviteStatusName;
    private long inviteeUserId;
    private String referralCode;

    private String inviteePhoneNumber;
    private String inviteeName;

    private String dateCreated;
    private String dateSent;
    private String dateExpires;

    /**
     * A missing key yields 0 for numeric fields and an empty string for text fields.
     */
    public EMInvite(JSONObject json) throws JSONException {
        this.userInviteId = json.optLong("userInviteId");
        this.userId = json.optString("userId");
        this.inviteStatusId = json.optInt("inviteStatusId");
        this.inviteStatusName = json.optString("inviteStatusName");

        this.inviteeUserId = json.optLong("inviteeUserId");
        this.referralCode = json.optString("referralCode");

        this.inviteePhoneNumber = json.optString("inviteePhoneNumber");
        this.inviteeName = json.optString("inviteeName");

        this.dateCreated = json.optString("dateCreated");
        this.dateSent = json.optString("dateSent");
        this.dateExpires = json.optString("dateExpires");
    }

    // ------------------------------------------------------------------ //
    // -------------------- Getters / Setters ------------------- //
    // ------------------------------------------------------------------ //
    public String getInviteePhoneNumber() {return inviteePhoneNumber;}
    public String getInviteeName() {return inviteeName;}
    public long getUserInviteId() {return userInviteId;}
    public String getReferralCode() {return referralCode;}
    public String getInviteStatus() {return inviteStatusName;}
    // ------------------------------------------------------------------ //

    // ------------------------------------------------------------------ //
    // -------------------- Set Values ------------------- //
    // ------------------------------------------------------------------ //
    public void setInviterUserId(String userId) {this.userId = userId;}
    public void setInviteStatus(String status) {this.inviteStatusName = status;}
    // ------------------------------------------------------------------ //

    public int getDaysUntilExpired() {
        // A missing or unparseable date comes back as 0 millis, which makes the result a large
        // negative day count.
        long dateExpired = EMInviteUtils.getMillisFromServerFormat(dateExpires);
        long currDate = System.currentTimeMillis();

        long daysLeftMillis = dateExpired - currDate;

        // Divides by the milliseconds in one day as a float, then rounds to the nearest whole day.
        // For example, 36 hours left gives 1.5, which rounds to 2, and 11 hours gives about 0.46,
        // which rounds to 0.
        float dayCount = daysLeftMillis / (1000.0f * 24 * 60 * 60);
        return Math.round(dayCount);
    }

    public JSONObject toJson() throws JSONException {
        // Gson writes the private fields under their Java names, such as userInviteId and
        // inviteePhoneNumber. Those are the keys the constructor reads back.
        return new JSONObject(new Gson().toJson(this));
    }

    public static String listToJSONArrayString(List<EMInvite> lst) throws JSONException {
        JSONArray array = new JSONArray();
        for (EMInvite invite: lst) {
            array.put(invite.toJson());
        }
        return array.toString();
    }

    /**
     * Builds invites in array order. getJSONObject throws JSONException if any element is not an
     * object, which abandons the whole list.
     */
    public static List<EMInvite> jsonArrayToList(JSONArray array) throws JSONException {
        final int size = array.length();
        List<EMInvite> lst = new ArrayList<EMInvite>(size);
        for(int i = 0; i < size; i++) {
            JSONObject json = array.getJSONObject(i);
            EMInvite invite = new EMInvite(json);
            lst.add(invite);
        }
        return lst;
    }

    /**
     * Strips every non-digit, then drops one leading 1. For example, "1-800-555-0100" becomes
     * 18005550100 and then 8005550100. A null argument throws from isEmpty.
     */
    public static String formatPhoneNumber(String phoneNumber)
    {
        String phoneNum;

        if (phoneNumber.isEmpty())
            phoneNum = "";
        else {
            phoneNum = phoneNumber.replaceAll("[^0-9]", "");

            // remove country code
            if (phoneNum.startsWith("1") == true) {
                phoneNum = phoneNum.substring(1);
            }
        }

        return phoneNum;
    }

    // ------------------------------------------------------------ //
    // ---------------- Overridden equals method Methods ---------------//
    // ------------------------------------------------------------ //
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EMInvite emInvite = (EMInvite) o;
        // Relies on the phone number being non-null. optString in the constructor never leaves it
        // null.
        return this.inviteePhoneNumber.equals(emInvite.inviteePhoneNumber);
    }

    @Override
    public int hashCode() {
        return inviteePhoneNumber.hashCode();
    }

    /**
     * Keeps the first invite for each phone number in input order and skips null entries. Because
     * contains scans the result list for each invite, cost grows quadratically with list size.
     */
    public static List<EMInvite> filterDuplicatePhoneNumbersFromList(List<EMInvite> lst) {
        List<EMInvite> newLst = new ArrayList<EMInvite>();
        for (EMInvite invite: lst) {
            if ((invite != null) && (newLst.contains(invite) == false)) {
                newLst.add(invite);
            }
        }

        return newLst;
    }
    // ------------------------------------------------------------ //
}
