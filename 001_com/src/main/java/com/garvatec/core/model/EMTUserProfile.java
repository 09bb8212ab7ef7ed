/*
 * Holds a user's demographic and account answers as plain strings and turns them into request
 * parameters. Callers fill the profile through the setters, then pass it to the static setParams,
 * which appends one name/value pair per non-empty field to a list the caller owns. The form field
 * is kept as JSON text, either produced by Gson from an EMTForm or supplied already serialized,
 * and is sent like the other fields. No field is validated or converted; each value goes out
 * exactly as it was set.
 */
package com.garvatec.core.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EMTUserProfile {

	/**
	 * Every field is a String, including ages, years and counts, so numbers reach the request in
	 * whatever text the caller set; null means unset and is left out by setParams, except for
	 * carrier.
	 */
	private String age;
	private String gender;
	private String zip;
	private String planType;
	private String income;
	private String carrier;
	private String employScreen;
	private String employStatus;
	private String birthYear;
	private String dateOfBirth;
	private String email;
	private String pw;
	private String device;
	private String numOfDevices;
    private String race;
    private String hispanic;

	/**
	 * Holds JSON text rather than an EMTForm object; both setForm overloads write here, so
	 * whichever one ran last decides what is sent.
	 */
	private String form;
    private String locale;
    private String region;
    private String householdPeople;
    private String householdChildren;
    private String guardianConsent;

	public String getAge() {
		return age;
	}
	
	public String getGender() {
		return gender;
	}
	
	public String getZip() {
		return zip;
	}
	
	public String getPlanType() {
		return planType;
	}
	
	public String getIncome() {
		return income;
	}
	
	public String getCarrier() {
		return carrier;
	}
	
	public String getEmployScreen() {
		return employScreen;
	}
	
	public String getEmployStatus() {
		return employStatus;
	}
	
	public String getBirthYear() {
		return birthYear;
	}
	
	public String getDateOfBirth() {
		return dateOfBirth;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getPw() {
		return pw;
	}
	
	public String getDevice() {
		return device;
	}
	
	/**
	 * The getter and setter are named NumberOfDevices, but the field and the request key are both
	 * numOfDevices.
	 */
	public String getNumberOfDevices() {
		return numOfDevices;
	}

    public String getRace() {
        return race;
    }

    public String getHispanic() {
        return hispanic;
    }

    /**
     * birthYear and dateOfBirth are independent of each other; setting one does not derive or
     * clear the other, and setParams sends each one that is non-empty.
     */
    public void setBirthYear(String aBirthYear) {
        this.birthYear = aBirthYear;
    }

    public void setDateOfBirth(String aDateOfBirth) {
        this.dateOfBirth = aDateOfBirth;
    }

    public String getForm() {
		return form;
	}

    public String getLocale() {
        return locale;
    }

    public String getRegion() {
        return region;
    }

    public String getHouseholdPeople() {
        return householdPeople;
    }

    public String getHouseholdChildren() {
        return householdChildren;
    }

    public String getGuardianConsent() {
        return guardianConsent;
    }

	/**
	 * Serializes with a new Gson instance at call time, so the stored text is a snapshot and later
	 * changes to the EMTForm are not seen; a null form becomes the four-character text null, which
	 * is non-empty and would be sent.
	 */
	public void setForm(EMTForm form) {
		this.form = new Gson().toJson(form);
	}

    /**
     * Populate params to make a request with the user profile
     * @param params
     * @param userProfile
     * @param selectedOperatorAlreadyAdded flag that tells whether the selected_operator_name param
     *                                     has already been added to params
     */
    public static void setParams(List<NameValuePair> params, EMTUserProfile userProfile,
            boolean selectedOperatorAlreadyAdded) {

        // A null list or a null profile makes the call do nothing, with no error; otherwise pairs
        // are appended after whatever the list already holds, in the fixed order below, and names
        // already present are not checked for.
        if (params != null && userProfile != null) {

            // TextUtils.isEmpty treats null and "" alike, so age null or "" adds nothing, while
            // age "0" or " " is added unchanged.
            if (!TextUtils.isEmpty(userProfile.getAge())) {
                params.add(new BasicNameValuePair("age",
                        userProfile.getAge()));
            }

            if (!TextUtils.isEmpty(userProfile.getGender())) {
                params.add(new BasicNameValuePair("gender",
                        userProfile.getGender()));
            }

            if (!TextUtils.isEmpty(userProfile.getZip())) {
                // Several request keys differ from the field names: zip goes out as home_zip_code,
                // hispanic as is_hispanic, guardianConsent as guardian_consent and form as
                // profile_form; the rest use the field name.
                params.add(new BasicNameValuePair("home_zip_code",
                        userProfile.getZip()));
            }

            if (!TextUtils.isEmpty(userProfile.getPlanType())) {
                params.add(new BasicNameValuePair("plan_type",
                        userProfile.getPlanType()));
            }

            if (!TextUtils.isEmpty(userProfile.getIncome())) {
                params.add(new BasicNameValuePair("income",
                        userProfile.getIncome()));
            }

            // Unlike every other field, carrier has no emptiness check; when the flag is false the
            // selected_operator_name pair is added even if carrier is null or "". Pass true when
            // the caller has already put this name into params, so that it is not added twice.
            if (!selectedOperatorAlreadyAdded) {

             params.add(new BasicNameValuePair(
                     "selected_operator_name",
                     userProfile.getCarrier()));
            }

            if (!TextUtils.isEmpty(userProfile.getEmployScreen())) {
                params.add(new BasicNameValuePair("employScreen",
                        userProfile.getEmployScreen()));
            }

            if (!TextUtils.isEmpty(userProfile.getEmployStatus())) {
                params.add(new BasicNameValuePair("employStatus",
                        userProfile.getEmployStatus()));
            }

            if (!TextUtils.isEmpty(userProfile.getBirthYear())) {
                params.add(new BasicNameValuePair("birthYear",
                        userProfile.getBirthYear()));
            }

            if (!TextUtils.isEmpty(userProfile.getDateOfBirth())) {
                params.add(new BasicNameValuePair("dateOfBirth",
                        userProfile.getDateOfBirth()));
            }

            if (!TextUtils.isEmpty(userProfile.getEmail())) {
                params.add(new BasicNameValuePair("email",
                        userProfile.getEmail()));
            }

            if (!TextUtils.isEmpty(userProfile.getPw())) {
                params.add(new BasicNameValuePair("pw",
                        userProfile.getPw()));
            }

            if (!TextUtils.isEmpty(userProfile.getDevice())) {
                params.add(new BasicNameValuePair("device",
                        userProfile.getDevice()));
            }

            if (!TextUtils.isEmpty(userProfile.getNumberOfDevices())) {
                params.add(new BasicNameValuePair("numOfDevices",
                        userProfile.getNumberOfDevices()));
            }

            if (!TextUtils.isEmpty(userProfile.getRace())) {
                params.add(new BasicNameValuePair("race",
                        userProfile.getRace()));
            }

            if (!TextUtils.isEmpty(userProfile.getHispanic())) {
                params.add(new BasicNameValuePair("is_hispanic",
                        userProfile.getHispanic()));
            }
            
            if (!TextUtils.isEmpty(userProfile.getLocale())) {
                params.add(new BasicNameValuePair("locale",
                        userProfile.getLocale()));
            }

            if (!TextUtils.isEmpty(userProfile.getRegion())) {
                params.add(new BasicNameValuePair("region",
                        userProfile.getRegion()));
            }

            if (!TextUtils.isEmpty(userProfile.getHouseholdPeople())) {
                params.add(new BasicNameValuePair("householdPeople",
                        userProfile.getHouseholdPeople()));
            }

            if (!TextUtils.isEmpty(userProfile.getHouseholdChildren())) {
                params.add(new BasicNameValuePair("householdChildren",
                        userProfile.getHouseholdChildren()));
            }

            if (!TextUtils.isEmpty(userProfile.getGuardianConsent())) {
                params.add(new BasicNameValuePair("guardian_consent",
                        userProfile.getGuardianConsent()));
            }

            // The value is the stored JSON text; for example, after setForm(String) with "{}", the
            // pair profile_form={} is appended.
            if (!TextUtils.isEmpty(userProfile.getForm())) {
                params.add(new BasicNameValuePair("profile_form",
                        userProfile.getForm()));
            }
        }
    }

	/**
	 * None of the setters trims or checks its input, so a value such as " " passes the emptiness
	 * check in setParams and is sent.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setNumberOfDevices(String numOfDevices) {
		this.numOfDevices = numOfDevices;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmployScreen(String employScreen) {
		this.employScreen = employScreen;
	}

	public void setEmployStatus(String employStatus) {
		this.employStatus = employStatus;
	}

	/**
	 * Stores the string as given, without parsing it, so the caller must supply whatever JSON the
	 * receiver of profile_form expects.
	 */
	public void setForm(String form) {
		this.form = form;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHispanic(String hispanic) {
		this.hispanic = hispanic;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setHouseholdPeople(String householdPeople) {
        this.householdPeople = householdPeople;
    }

    public void setHouseholdChildren(String householdChildren) {
        this.householdChildren = householdChildren;
    }

    public void setGuardianConsent(String guardianConsent) {
        this.guardianConsent = guardianConsent;
    }

    /**
     * Builds a debug string of name='value' pairs; a null field prints as 'null' inside the
     * quotes, for example age='null'.
     */
    @Override
    public String toString() {
        return "EMUserProfile{" +
                "age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", zip='" + zip + '\'' +
                ", planType='" + planType + '\'' +
                ", income='" + income + '\'' +
                ", carrier='" + carrier + '\'' +
                ", employScreen='" + employScreen + '\'' +
                ", employStatus='" + employStatus + '\'' +
                ", birthYear='" + birthYear + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", email='" + email + '\'' +
                ", pw='" + pw + '\'' +
                ", device='" + device + '\'' +
                ", numOfDevices='" + numOfDevices + '\'' +
                ", locale='" + locale + '\'' +
                ", region='" + region + '\'' +
                ", householdPeople='" + householdPeople + '\'' +
                ", householdChildren='" + householdChildren + '\'' +
                ", guardianConsent='" + guardianConsent + '\'' +
                '}';
    }
}
