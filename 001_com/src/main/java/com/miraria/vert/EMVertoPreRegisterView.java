/*
 * Builds and runs a pre-registration survey screen that collects an email, a phone number, the
 * user's devices with their carriers and, for US devices only, a date of birth, then passes a
 * filled user profile on to registration. doShow sets the layout and wires each part.
 * setupDevicesSection creates one EMTVertoDeviceSection per device type, and spinner listeners
 * write the user's picks into those sections as they change. When Register is tapped,
 * getDeviceString turns the checked sections into a JSON array and validationPasses checks the
 * answers; the profile then goes either to a guardian consent view or straight to
 * onHandleRegister. Each spinner this class fills has a "choose" entry at position 0, so adapter
 * positions are one above the indexes of the option arrays they show.
 */
package com.miraria.vert;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMTUserProfile;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMPreRegSurveyViewAbstract;
import com.miraria.vert.model.EMTVertoDevice;
import com.miraria.vert.model.EMTVertoDeviceSection;
import com.miraria.vert.model.EMVertoDeviceFactory;
import com.google.android.gms.common.AccountPicker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMVertoPreRegisterView extends EMPreRegSurveyViewAbstract {

    /**
     * One section per device type from getDeviceOptionsByCountry, indexed the same way as the
     * checkbox tags. setupDevicesSection fills it during doShow and getDeviceString reads it on
     * Register, so it must be built before the button can be tapped.
     */
    private EMTVertoDeviceSection[] deviceSections;
    /**
     * Parse pattern for the birth date string that doShow builds in month/day/year order. When
     * parsing, SimpleDateFormat accepts unpadded numbers such as a one-digit month.
     */
    private String datePfBirthFormat = "MM/dd/yyyy";
    /**
     * Lower-cased smartphone menu entry guessed from the device's make and model. It is set before
     * the smartphone row is first built and cleared right after it is applied, so only that first
     * row gets preselected.
     */
    private String autoSelectionDeviceValue;

    public EMVertoPreRegisterView(EMCoreActivity activity, Bundle extras) {
        super(activity, extras);
    }

    @Override
    protected String getMenuAction() {
        return "MENU_ACTION_NONE";
    }

    @Override
    public void doShow() {

        // The layout must be set before any findViewById below, because every setup call reads
        // views from it.
        activity.setContentView(R.layout.pre_register_survey);
        refreshEmailView();
        // Builds the device checkboxes and spinners and fills deviceSections, which the click
        // handler reads later.
        setupDevicesSection();
        setupPhoneNumberAndCallingCode();

        // Only US devices reveal the date-of-birth fields; for other countries the click handler
        // never reads them.
        if (activity.getUserDevice().getCountryCode().equals("US")) {
            showDateOfBirthQuestion();
        }

        Button btnRegister = (Button)activity.findViewById(R.id.button_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stops the click if the view no longer has an activity.
                if (activity == null)
                    return;

                EditText etEmail = (EditText)activity.findViewById(R.id.etEmail);
                String email = etEmail.getText().toString();
                TextView tvPhoneNumber = (TextView)activity.findViewById(R.id.phone_number);
                String phoneNumber = tvPhoneNumber.getText().toString();

                //validate phoneNumber
                try {
                    // An invalid number shows the exception's message and ends the click before
                    // any device or email check. A valid number is stored on the user device even
                    // if later checks fail.
                    phoneNumberValidation(phoneNumber);
                    activity.getUserDevice().setPhoneNumber(phoneNumber);
                } catch (EMException e) {
                    EMMasterUtil.showMessage(activity, e.getMessage());
                    return;
                }

                try {
                    // This layout spinner is separate from the per-section count spinners; a
                    // selection still at position 0 fails validation.
                    Spinner numOfDevsSpinner = (Spinner)activity.findViewById(R.id.spinnerNumOfDevices);
                    int numOfDevsSelItemPos = numOfDevsSpinner.getSelectedItemPosition();
                    // Throws EMException when a checked section has a blank or "choose" device, or
                    // is missing a carrier it needs. The catch below turns that into the generic
                    // invalid-answers message.
                    String devices = getDeviceString();

                    // Logs the raw email and device JSON before validation, so rejected answers
                    // are logged too.
                    EMRestMethods.logPreReg(activity.getUserDevice(),
                            "email(" + email +
                                    ") devices(" + devices +
                                    ")");

                    // Zero stands for an unanswered field: month position 0 is treated as no
                    // month, and a blank day or year stays 0, which validationPasses rejects.
                    int dobMonth = 0, dobDay = 0, dobYear = 0;
                    if (activity.getUserDevice().getCountryCode().equals("US")) {
                        Spinner spinnerDateOfBirthMonth = (Spinner)activity.findViewById(R.id.dobMonth);
                        // The spinner position is used directly as the month number;
                        // isDayInMonthValid later accepts only 1 to 12.
                        dobMonth = spinnerDateOfBirthMonth.getSelectedItemPosition();

                        EditText etDateOfBirthDay = (EditText)activity.findViewById(R.id.dobDay);
                        if (!TextUtils.isEmpty(etDateOfBirthDay.getText().toString()))
                            dobDay = Integer.parseInt(etDateOfBirthDay.getText().toString());

                        EditText etDateOfBirthYear = (EditText)activity.findViewById(R.id.dobYear);
                        if (!TextUtils.isEmpty(etDateOfBirthYear.getText().toString()))
                            dobYear = Integer.parseInt(etDateOfBirthYear.getText().toString());
                    }

                    // Each failing check inside validationPasses logs and handles its own failure,
                    // so this branch continues only when every check passes.
                    if (validationPasses(
                            email,
                            devices,
                            numOfDevsSelItemPos,
                            dobMonth,
                            dobDay,
                            dobYear)) {
                        //Save the Email to the shared preferences
                        EMMasterUtil.setStringValue(
                                activity,
                                "verto_email",
                                email);

                        // The profile carries the same email and device JSON that were validated.
                        // setupEmailView reads the saved email back the next time the screen
                        // opens, unless the debug flag is set.
                        EMTUserProfile profile = new EMTUserProfile();
                        profile.setEmail(email);
                        profile.setDevice(devices);
                        // Converts the selected label to the server's value; only the four-or-more
                        // label differs.
                        String numOfDevices = getNumOfDevicesString(numOfDevsSpinner.getSelectedItem().toString());
                        profile.setNumberOfDevices(numOfDevices);

                        if (activity.getUserDevice().getCountryCode().equals("US")) {
                            // Joins month, day and year with slashes and no zero padding, in the
                            // month/day/year order of datePfBirthFormat, so
                            // isGuardianConsentNeeded can parse it back.
                            String dob = String.format("%d/%d/%d", dobMonth, dobDay, dobYear);
                            profile.setDateOfBirth(dob);

                            // Ages 13 to 17 inclusive go to the consent view, which receives the
                            // profile; on that path the profile is not set on the user device
                            // here. Other ages, already kept within 1 to 100 by validation,
                            // register at once.
                            if (isGuardianConsentNeeded(dob, 13, 17)) {
                                new EMVertoGuardianConsentView(activity, profile, null).show();
                            } else {
                                activity.getUserDevice().setUserProfile(profile);
                                activity.onHandleRegister();
                            }

                        } else {
                            activity.getUserDevice().setUserProfile(profile);
                            activity.onHandleRegister();
                        }
                    }
                } catch (EMException e) {

                    // Reached when getDeviceString finds a checked section with a missing device
                    // or a missing required carrier.
                    String errorMessage = activity.getString(R.string.invalid_pre_reg_answers);
                    EMMasterUtil.showMessage(activity, errorMessage);
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * Reveals the date-of-birth title, the month spinner and the day and year fields; doShow calls
     * it only for US devices.
     */
    private void showDateOfBirthQuestion() {

        TextView textBirthMonth = (TextView)activity.findViewById(R.id.titleDateOfBirth);
        textBirthMonth.setVisibility(View.VISIBLE);

        Spinner spinnerDateOfBirthMonth = (Spinner)activity.findViewById(R.id.dobMonth);
        spinnerDateOfBirthMonth.setVisibility(View.VISIBLE);

        EditText etDateOfBirthDay = (EditText)activity.findViewById(R.id.dobDay);
        etDateOfBirthDay.setVisibility(View.VISIBLE);

        EditText etDateOfBirthYear = (EditText)activity.findViewById(R.id.dobYear);
        etDateOfBirthYear.setVisibility(View.VISIBLE);
    }

    /**
     * When EMVertoConstant.DEBUG is set, the field only becomes an email input, with no prefill or
     * picker. Otherwise setupEmailView fills it and attaches the account picker.
     */
    public void refreshEmailView() {

        EditText etEmail = (EditText)activity.findViewById(R.id.etEmail);

        if (EMVertoConstant.DEBUG) {
            etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            setupEmailView(etEmail);
        }
    }

    private void setupEmailView(EditText etEmail) {

        // An email saved by an earlier successful Register takes priority over the device's
        // accounts.
        String email = EMMasterUtil.getStringValue(activity, "verto_email");

        if (!TextUtils.isEmpty(email)) {

            etEmail.setText(email);

        } else {

            // Each account whose name is a valid email overwrites the field, so the last such
            // account in the list is the one shown. If there is none, the field stays empty.
            AccountManager manager = (AccountManager) activity.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accounts = manager.getAccounts();

            for (Account account : accounts) {

                boolean isEmailAccount = EMMasterUtil.isValidEmail(account.name);

                if (isEmailAccount)
                    etEmail.setText(account.name);
            }
        }

        // A click and gaining focus both open the picker, so focusing the field by any means
        // starts the account chooser.
        etEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGoogleEmailPicker();
            }
        });

        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) showGoogleEmailPicker();
            }
        });
    }

    private void showGoogleEmailPicker() {

        // The fourth argument, alwaysPromptForAccount, is true, so the chooser appears even when
        // only one account exists.
        Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, null, true, null, null, null, null);
        // The chosen account comes back to the activity's onActivityResult.
        activity.startActivityForResult(googlePicker, EMVertoConstant.REQUEST_CODE_LOGIN);
    }

    /**
     * Builds a JSON array with one object per device row of every checked section, in section
     * order and then row order. Unchecked sections are skipped even if their rows still hold
     * picks. With nothing checked it returns "[]", which is not empty text, so validationPasses
     * rejects it through its device-type check instead.
     */
    private String getDeviceString() throws EMException, JSONException {

        boolean isUserCarrierSet = false;
        JSONArray jsonArray = new JSONArray();

        // The loop index doubles as the section id passed to isCellOrNone, isCarrierRequired and
        // getJson.
        for (int i = 0; i < deviceSections.length; i++) {

            EMTVertoDeviceSection section = deviceSections[i];

            if (section.isChecked) {

                for (EMTVertoDevice device : section.devicesSelected) {

                    // A row still at position 0 holds the "choose" label, so it counts as empty,
                    // just like a missing value.
                    String chooseText = activity.getString(R.string.choose);
                    // Every row except the first one that has a carrier is sent with this empty
                    // carrier.
                    String encodedCarrierSelected = "";

                    // Sections that isCellOrNone accepts may have no device; all other sections
                    // need one.
                    if ((TextUtils.isEmpty(device.deviceSelected) || device.deviceSelected.equals(chooseText))
                            && !EMTVertoDeviceSection.isCellOrNone(i)) {
                        throw new EMException("empty device value");
                    }

                    // Only sections that isCarrierRequired accepts need a carrier.
                    if ((TextUtils.isEmpty(device.carrierSelected) || device.carrierSelected.equals(chooseText))
                            && EMTVertoDeviceSection.isCarrierRequired(i)) {
                        throw new EMException("empty carrier value");
                    }

                    //only the first carrier captured sets the user's selected operator and is sent encoded
                    if(!isUserCarrierSet && !TextUtils.isEmpty(device.carrierSelected)) {
                        isUserCarrierSet = true;
                        activity.getUserDevice().setSelectedOperatorName(device.carrierSelected);

                        try {

                            // Form-encodes the carrier before it goes into the JSON; for example,
                            // spaces become "+".
                            encodedCarrierSelected = URLEncoder.encode(device.carrierSelected, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            logProgress("getDeviceString - encoding carrier=" + device.carrierSelected + "gave UnsupportedEncodingException - e=" + e.toString());
                            // Every Java platform must support UTF-8, so this raw fallback is not
                            // expected to run.
                            encodedCarrierSelected = device.carrierSelected;
                        }
                    }

                    // getJson builds the object text from the section index, device name and
                    // encoded carrier. The text is parsed back so the array holds objects rather
                    // than quoted strings.
                    String json = EMVertoDeviceFactory.getJson(
                            activity,
                            i,
                            device.deviceSelected,
                            encodedCarrierSelected);
                    JSONObject jsonObject = new JSONObject(json);
                    jsonArray.put(jsonObject);
                }
            }
        }

        return jsonArray.toString();
    }

    /**
     * Maps the localized four-or-more label to the server's form; any other label passes through
     * unchanged.
     */
    private String getNumOfDevicesString(String selectedItem) {

        if (selectedItem.equals(activity.getApplicationContext().getString(R.string.four_or_more_devices))) {
            return activity.getString(R.string.four_or_more_devices_server);

        } else {
            return selectedItem;
        }
    }

    /**
     * Maps three special localized carrier labels to their server strings; every other carrier
     * name passes through unchanged.
     */
    private String getCarrierString(String selectedItem) {

        if (selectedItem.equals(activity.getString(R.string.carrier_other_jp))) {
            return activity.getString(R.string.carrier_other_jp_server);

        } else if (selectedItem.equals(activity.getString(R.string.carrier_none))){
            return activity.getString(R.string.carrier_none_server);

        } else if (selectedItem.equals(activity.getString(R.string.carrier_dont_know))) {
            return activity.getString(R.string.carrier_dont_know_server);

        } else {
            return selectedItem;
        }
    }

    private void setupDevicesSection() {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final LinearLayout llDevices = (LinearLayout)activity.findViewById(R.id.llDevices);

        // This array sets both how many sections exist and their order: section i is the device
        // type at deviceTypes[i].
        final String[] deviceTypes = EMVertoMasterUtils.getDeviceOptionsByCountry(activity, activity.getUserDevice().getCountryCode());
        deviceSections = new EMTVertoDeviceSection[deviceTypes.length];

        // All sections are created before any checkbox, because checking the smartphone box below
        // runs a listener that indexes into this array.
        for (int i = 0; i < deviceSections.length; i++) {

            deviceSections[i] = new EMTVertoDeviceSection();
        }

        for (int i = 0; i < deviceTypes.length; i++) {

            String deviceType = deviceTypes[i];

            LinearLayout deviceItem = (LinearLayout)inflater.inflate(R.layout.item_devices, llDevices, false);

            CheckBox cbDevice = (CheckBox)deviceItem.findViewById(R.id.checkBoxDevices);
            cbDevice.setText(deviceType);
            // The index tag lets the shared listener find its section.
            cbDevice.setTag(i);
            // The checkbox is hidden, so sections are checked only by setChecked in code.
            cbDevice.setVisibility(View.GONE);

            final Spinner spinDevicesNumber = (Spinner)deviceItem.findViewById(R.id.spinnerDevicesNumber);
            final LinearLayout llDeviceSpinners = (LinearLayout)deviceItem.findViewById(R.id.llDeviceSpinners);

            cbDevice.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    final int sectionIndex = (Integer)buttonView.getTag();

                    // Checking a section offers its count spinner. Unchecking a section, or
                    // checking one that isCellOrNone accepts, only marks it unchecked, and any
                    // rows already built stay on screen.
                    if (isChecked && !EMTVertoDeviceSection.isCellOrNone(sectionIndex)) {

                        deviceSections[sectionIndex].isChecked = true;
                        // A new adapter is set each time the box is checked, which resets the
                        // count to the "choose" entry.
                        setDeviceNumberSpinner(spinDevicesNumber);

                        spinDevicesNumber.setOnItemSelectedListener(new OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // Position n builds n rows because position 0 is "choose":
                                // position 0 clears the rows and position 1 builds one. The count
                                // is recorded before any row is built, since each row's listeners
                                // and the preselection below write to devicesSelected[j].
                                deviceSections[sectionIndex].setNumberSelected(position);
                                // Rows are rebuilt from scratch, so picks made in earlier rows are
                                // dropped from the screen.
                                llDeviceSpinners.removeAllViews();

                                for (int j = 0; j < position; j++) {

                                    LinearLayout deviceSpinLayout = (LinearLayout)inflater.inflate(R.layout.item_device, llDeviceSpinners, false);

                                    Spinner deviceSpin = (Spinner)deviceSpinLayout.findViewById(R.id.spinnerDeviceItem);
                                    Spinner carrierSpin = (Spinner)deviceSpinLayout.findViewById(R.id.spinnerDeviceCarrier);
                                    TextView carrierTv = (TextView)deviceSpinLayout.findViewById(R.id.textViewCarrierTitle);

                                    final String[] items = getDeviceSectionOptions(sectionIndex);
                                    deviceSpin.setVisibility(View.GONE);
                                    setupSpinner(deviceSpin, items);
                                    // Row j's device spinner writes into devicesSelected[j] of
                                    // this section.
                                    setupDeviceSpinnerListener(deviceSpin, sectionIndex, j);

                                    // The carrier spinner and its title appear only for sections
                                    // that need a carrier. Other rows get no carrier listener, so
                                    // their carrierSelected is left as it was.
                                    if (EMTVertoDeviceSection.isCarrierRequired(sectionIndex)) {

                                        carrierTv.setVisibility(View.VISIBLE);
                                        carrierSpin.setVisibility(View.VISIBLE);
                                        setupSpinner(carrierSpin, EMVertoMasterUtils.getCarrierOptionsByCountry(activity, activity.getUserDevice().getCountryCode()));
                                        setupCarrierSpinnerListener(carrierSpin, sectionIndex, j);

                                    } else {

                                        carrierTv.setVisibility(View.GONE);
                                        carrierSpin.setVisibility(View.GONE);
                                    }

                                    //preselect the smartphone section from the device's make/model and operator
                                    if (sectionIndex == EMTVertoDeviceSection.SMARTPHONE && autoSelectionDeviceValue != null) {

                                        // Finds the menu entry equal to the guess, lower-casing
                                        // each entry because autoPopulateSmartphone returns a
                                        // lower-cased string. k + 1 skips "choose", the last equal
                                        // entry wins, and no match leaves "choose" selected; for
                                        // example, a guess equal to items[2] selects position 3.
                                        int autoSelectionIndex = 0;
                                        for (int k = 0; k < items.length; k++) {

                                            String item = items[k];
                                            item = item.toLowerCase();

                                            if (item.equals(autoSelectionDeviceValue)) {

                                                autoSelectionIndex = k;
                                                autoSelectionIndex++;
                                            }
                                        }

                                        deviceSpin.setSelection(autoSelectionIndex);
                                        // Cleared so that later rebuilds of this section, after
                                        // the user changes the count, keep "choose" instead of
                                        // applying the guess again.
                                        autoSelectionDeviceValue = null;
                                        // Writes the pick into the model now instead of waiting
                                        // for the spinner listener to report it.
                                        deviceSections[sectionIndex].devicesSelected[j].deviceSelected = deviceSpin.getSelectedItem().toString();

                                        int carrierSelectionIndex = 0;
                                        // The operator name is matched as a substring: an option
                                        // containing it is chosen, again the last such option,
                                        // with index + 1 to skip "choose". An empty operator name
                                        // is contained in every option, so the last option is
                                        // picked.
                                        String carrier = activity.getUserDevice().getCommonOperatorName();
                                        carrier = carrier.toLowerCase();
                                        String[] options = EMVertoMasterUtils.getCarrierOptionsByCountry(activity, activity.getUserDevice().getCountryCode());

                                        String match = null;

                                        for (int l = 0; l < options.length; l++) {

                                            String option = options[l];
                                            option = option.toLowerCase();

                                            if (option.contains(carrier)) {

                                                match = option;
                                                carrierSelectionIndex = l;
                                                carrierSelectionIndex++;
                                            }
                                        }

                                        // Without a substring match, the country's default carrier
                                        // is looked up by exact, case-insensitive equality. If
                                        // that also fails, "choose" stays selected.
                                        if (match == null) {

                                            match = EMVertoMasterUtils.getDefaultCarrierByCountry(activity, activity.getUserDevice().getCountryCode());
                                            match = match.toLowerCase();

                                            for (int l = 0; l < options.length; l++) {

                                                String option = options[l];
                                                String optionToMatch = option.toLowerCase();

                                                if (optionToMatch.equals(match)) {

                                                    carrierSelectionIndex = l;
                                                    carrierSelectionIndex++;
                                                }
                                            }
                                        }

                                        // The carrier spinner gets this selection even when its
                                        // section keeps it hidden.
                                        carrierSpin.setSelection(carrierSelectionIndex);
                                    }

                                    llDeviceSpinners.addView(deviceSpinLayout);

                                    // The count spinner hides once at least one row exists, so the
                                    // count can be picked once per check. Position 0 builds no
                                    // rows and leaves the spinner visible.
                                    spinDevicesNumber.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                                //nothing to do
                            }
                        });

                    } else {

                        deviceSections[sectionIndex].isChecked = false;
                    }
                }
            });

            // Preselects the smartphone section during setup. setChecked runs the listener above
            // at once, and that listener gives the count spinner its adapter, so setSelection(1)
            // must come after it; the guess is stored before the count's item callback builds the
            // first row.
            if (i == EMTVertoDeviceSection.SMARTPHONE) {

                cbDevice.setChecked(true);
                autoSelectionDeviceValue = autoPopulateSmartphone();
                // Position 1 is the first entry after "choose", so one row is built.
                spinDevicesNumber.setSelection(1);
            }


            llDevices.addView(deviceItem);
        }
    }

    /**
     * Guesses the smartphone menu entry from the device's make and model and returns it
     * lower-cased. If nothing matches, it returns the lower-cased device_sp_other entry.
     */
    private String autoPopulateSmartphone() {

        String samsungModels[] = {
                "SM-G920F",
                "SM-G900F",
                "SM-G925F",
                "SM-G935F",
                "GT-I9505",
                "SM-G930F",
                "SM-N910F",
                "SM-N9005",
                "SM-G928F",
                "SM-J500FN",
                "GT-I9195",
                "SM-A300FU",
                "SM-G361F"
        };

        String make = activity.getUserDevice().getMake();
        String model = activity.getUserDevice().getModel();

        // Listed model codes are renamed to "Samsung Galaxy", so the first-word match below looks
        // for "samsung".
        for (String samsungModel : samsungModels) {

            if (model.equals(samsungModel)) {

                model = "Samsung Galaxy";
                break;
            }
        }

        make = make.toLowerCase();
        model = model.toLowerCase();

        String[] selectionMenu = EMVertoMasterUtils.getSmartPhoneOptionsByCountry(activity, activity.getUserDevice().getCountryCode());

        String defaultSelection = activity.getString(R.string.device_sp_other);
        defaultSelection = defaultSelection.toLowerCase();

        // Each entry containing the make becomes the current guess, but the scan goes on; the
        // first entry containing the model's first word wins and stops the scan. An empty make is
        // contained in every entry, and an empty model splits into one empty word that the first
        // entry contains.
        for (String menuItem: selectionMenu) {

            menuItem = menuItem.toLowerCase();

            if (menuItem.contains(make)) {

                defaultSelection = menuItem;
            }

            //match on the model name up to the first space
            String[] split = model.split(" ");
            String shorterModel = split[0];

            if (menuItem.contains(shorterModel)) {

                defaultSelection = menuItem;
                break;
            }
        }

        return defaultSelection;
    }

    /**
     * Stores row j's chosen label in section i. Picking position 0 stores the "choose" label,
     * which getDeviceString treats as empty.
     */
    private void setupDeviceSpinnerListener(final Spinner spin, final int i, final int j) {

        spin.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                logProgress("setupDeviceSpinnerListener " + spin.getSelectedItem().toString());
                deviceSections[i].devicesSelected[j].deviceSelected = spin.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                //nothing to do
            }
        });
    }

    /**
     * Works like the device listener, but maps the special carrier labels to server strings before
     * storing them.
     */
    private void setupCarrierSpinnerListener(final Spinner spin, final int i, final int j) {

        spin.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                logProgress("setupCarrierSpinnerListener " + spin.getSelectedItem().toString());

                String operator = spin.getSelectedItem().toString();
                operator = getCarrierString(operator);
                deviceSections[i].devicesSelected[j].carrierSelected = operator;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                //nothing to do
            }
        });
    }

    /**
     * Maps a section index to its spinner options. Indexes without a case, such as 1 and 2, get an
     * empty array, so their rows offer only "choose". BOOK_READER and TABLET share the tablet options.
     */
    private String[] getDeviceSectionOptions(int i) {

        String[] selected;

        switch (i) {

            case EMTVertoDeviceSection.SMARTPHONE:

                selected = EMVertoMasterUtils.getSmartPhoneOptionsByCountry(activity, activity.getUserDevice().getCountryCode());
                break;

            case EMTVertoDeviceSection.BOOK_READER:

                selected = activity.getResources().getStringArray(R.array.device_tablet_options);
                break;

            case EMTVertoDeviceSection.TABLET:

                selected = activity.getResources().getStringArray(R.array.device_tablet_options);
                break;

            case EMTVertoDeviceSection.SMART_TV:

                selected = activity.getResources().getStringArray(R.array.device_smart_tv_options);
                break;

            case EMTVertoDeviceSection.STREAM_MEDIA:

                selected = activity.getResources().getStringArray(R.array.device_streaming_options);
                break;

            case EMTVertoDeviceSection.VIDEO_GAME:

                selected = activity.getResources().getStringArray(R.array.device_game_options);
                break;

            case EMTVertoDeviceSection.WEARABLE:

                selected = activity.getResources().getStringArray(R.array.device_wear_options);
                break;

            case EMTVertoDeviceSection.PORT_MEDIA:

                selected = activity.getResources().getStringArray(R.array.device_port_media_options);
                break;

            default:

                selected = new String[0];
                break;
        }

        return selected;
    }

    /**
     * Position 0 is "choose" and the rest come from device_number_options, so the selected
     * position equals the number of rows built.
     */
    private void setDeviceNumberSpinner(Spinner spinner) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(activity.getResources().getString(R.string.choose));
        adapter.addAll(activity.getResources().getStringArray(R.array.device_number_options));
        spinner.setAdapter(adapter);
    }

    /**
     * Used for every device and carrier row. Position 0 is "choose", so option k of the array sits
     * at position k + 1, which the preselection code relies on.
     */
    private void setupSpinner(Spinner spinner, String[] options) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(activity.getString(R.string.choose));
        adapter.addAll(options);
        spinner.setAdapter(adapter);
    }

    /**
     * Returns "" for the "choose" entry or when nothing is selected. Six known labels map to fixed
     * English names; any other label passes through unchanged.
     */
    private String getDeviceString(Spinner spinner) {

        String selected = "";
        int itemSelected = spinner.getSelectedItemPosition();

        if (!(itemSelected == 0 || itemSelected == AdapterView.INVALID_POSITION)) {

            if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.device_nexus))) {

                selected = "Google Nexus";

            }else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.device_htc_one))) {

                selected = "HTC One";

            }else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.device_lg_opt))) {

                selected = "LG Optimus";

            }else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.device_moto_droid))) {

                selected = "Motorola Droid";

            }else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.device_nokia_lum))) {

                selected = "Nokia Lumia";

            }else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.device_sams_gal))) {

                selected = "Samsung Galaxy";

            }else {

                selected = spinner.getSelectedItem().toString();
            }
        }

        return selected;
    }

    /**
     * Checks run in order and stop at the first failure, each one logging through logProgress. The
     * invalid-email branch logs without calling showMessage, and for US devices the date checks
     * return false early.
     */
    private boolean validationPasses(
            String email,
            String devices,
            int numOfDevsSelItemPos,
            int dobMonth,
            int dobDay,
            int dobYear) {

        boolean passes = false;
        String errorMessage = activity.getString(R.string.invalid_pre_reg_answers);

        // A device-count spinner still at position 0 fails here, along with a blank email or blank
        // device text.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(devices) || numOfDevsSelItemPos == 0) {
            logProgress("validationPasses ", email, devices);
            EMMasterUtil.showMessage(activity, errorMessage);

        } else if (!EMMasterUtil.isValidEmail(activity, email)) {
            logProgress("validationPasses EMMasterUtil.isValidEmail(activity, email)+\")", email, devices);

        } else if (!(devices.contains("Smartphone") || devices.contains("Tablet") || devices.contains("Electronic reader"))) {
            logProgress("validationPasses !devices.contains(\"Smartphone\") && !devices.contains(\"Tablet\") && !devices.contains(\"Electronic reader\")+\")", email, devices);
            EMMasterUtil.showMessage(activity, activity.getString(R.string.invalid_devices));

        } else {

            if (activity.getUserDevice().getCountryCode().equals("US")) {

                if (dobMonth == 0) {
                    logProgress("validationPasses invalid dobMonth");
                    EMMasterUtil.showMessage(activity, activity.getString(R.string.enter_month));
                    return false;

                } else if (dobDay == 0 || dobDay > 31) {
                    logProgress("validationPasses invalid dateOfBirth");
                    EMMasterUtil.showMessage(activity, activity.getString(R.string.date_not_valid));
                    return false;

                } else {

                    //dobMonth is 1-based, Calendar months are 0-based
                    int age = getAge(dobYear, dobMonth - 1, dobDay);
                    // Age must be between 1 and 100 inclusive; a blank year stays 0 and gives an
                    // age far above 100.
                    if (!isValidAge(age, 1, 100)) {
                        logProgress("validationPasses invalid age - " + age);
                        EMMasterUtil.showMessage(activity, activity.getString(R.string.date_not_valid));
                        return false;
                    }

                    // For example, day 31 with month 4 fails here even though it passed the 1 to
                    // 31 check.
                    if (!isDayInMonthValid(dobDay, dobMonth, dobYear)) {
                        logProgress("validationPasses invalid day in month - " + dobMonth + "/" + dobDay + "/" + dobYear);
                        EMMasterUtil.showMessage(activity, activity.getString(R.string.date_not_valid));
                        return false;
                    }

                }
            }

            passes = true;
        }

        return passes;
    }

    /**
     * Applies the Gregorian month lengths with exclusive upper bounds. February allows up to 29 in
     * leap years and 28 otherwise; a year is leap if it is divisible by 4 and not a century, or a
     * century divisible by 400. For example, 2012 and 2000 are leap and 1900 is not (1900 % 400 is
     * 300). Any month outside 1 to 12 is invalid.
     */
    private boolean isDayInMonthValid(int day, int month, int year) {
        boolean valid = true;

        switch (month) {
            case 2:
                int yearInCentury = year % 100;
                if ((yearInCentury == 0 && year % 400 == 0) || (yearInCentury != 0 && year % 4 == 0) ) {
                    if (day >= 30) valid = false;
                }
                else {
                    if (day >= 29) valid = false;
                }
                break;

            case 4:
            case 6:
            case 9:
            case 11:
                if (day >= 31) valid = false;
                break;

            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (day >= 32) valid = false;
                break;

            default:
                valid = false;
                break;
        }

        return valid;
    }

    /**
     * Both bounds are inclusive.
     */
    private boolean isValidAge(int age, int minAge, int maxAge) {
        return (age >= minAge && age <= maxAge);
    }

    /**
     * Parses the slash-joined birth date back into fields and returns whether the resulting age
     * lies between minAge and maxAge inclusive. Text that fails to parse means no consent is
     * needed. With the bounds 13 and 17 that doShow passes, an age of 15 needs consent and 18 does
     * not.
     */
    private boolean isGuardianConsentNeeded(String dateOfBirth, int minAge, int maxAge) {

        boolean needed = true;

        try {
            Date date = new SimpleDateFormat(datePfBirthFormat).parse(dateOfBirth);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is already 0-based, which is what getAge expects, so no subtraction
            // is needed here, unlike in validationPasses.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int age = getAge(year, month, day);
            needed = ( age >= minAge && age <= maxAge);

        } catch (ParseException e) {

            needed = false;
        }

        return needed;
    }

    /**
     * Takes a 0-based month. The age is the difference in years, less one when today's day of the
     * year comes before the birth date's; for example, a difference of 16 with today at day 100
     * and the birthday at day 150 gives 15.
     */
    private int getAge(int year, int month, int day) {

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Only the date fields are set; the time of day from getInstance stays but does not affect
        // the year or day-of-year values read below.
        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)){
            age--;
        }

        return age;
    }

    /**
     * Sends "message: arg1 (a)arg2 (b)" through logPreReg, with no space between the two parts; a
     * null argument appears as "null".
     */
    public void logProgress(String message, String arg1, String arg2) {
        String msg = message + ": arg1 (" + arg1 + ")" +
                "arg2 (" + arg2 + ")";

        EMRestMethods.logPreReg(activity.getUserDevice(), msg);
    }

    /**
     * Single-argument form, sent as "message: arg (a)".
     */
    public void logProgress(String message, String arg) {
        String msg = message + ": arg (" + arg + ")";

        EMRestMethods.logPreReg(activity.getUserDevice(), msg);
    }

    /**
     * Sends the message as it is.
     */
    public void logProgress(String message) {
        EMRestMethods.logPreReg(activity.getUserDevice(), message);
    }

}
