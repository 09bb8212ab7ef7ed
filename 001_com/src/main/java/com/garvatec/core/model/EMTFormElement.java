/*
 * Describes one form input and validates its value against its type and flags. validate branches
 * on type (DROPDOWN, TEXT, CHECKBOX, RATING), and each broken rule throws an EMException with a
 * localized message from the given Context, so the first failure ends validation. TEXT values are
 * trimmed in place and some CHECKBOX values are rewritten, so validate can change value even when
 * it passes. The flag, read-only and date helpers all read the same public fields, which must be
 * filled before these methods are called.
 */
package com.garvatec.core.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.garvatec.core.R;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.util.EMMasterUtil;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EMTFormElement {
    public String token = ""; // optional attribute to define what type of input the text field is
    
    public List<String> choices;
    public List<String> showNext; // View next EMTFormElement if value == string in showNext list
    
    public String id;  
    public String type;  
    public String value;  
    public String label;  
    public String hint;  
    public String size;
    public String maxLength;
    public String defaultValue;  
    public String minValue;
    public String maxValue;

    /**
     * Flags are matched exactly by hasFlag; a null or empty list means no flags.
     */
    public List<String> flags;  
    public boolean isEmptyFromServer;
    
    /**
     * With no showNext list the next element is always shown; otherwise only when value equals one
     * of its entries, so value must be non-null whenever showNext is set.
     */
    public boolean shouldShowNextElement() {
    	
    	if(showNext != null) {
    		for(String curStr : showNext) {
    			if(value.equals(curStr)) {
    				return true;
    			}
    		}
    		
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * A hidden element is neither read-only nor writable; a READONLY element with a value is not
     * writable, and is read-only only when isEmptyFromServer is false, so with that field true it
     * is neither.
     */
    public boolean isReadonly() {
        return (!isHiddenType() && isReadOnlyWithValue() && !isEmptyFromServer);
    }
    
    public boolean isWritable() {
        return (!isHiddenType() && !isReadOnlyWithValue());
    }
    
    /**
     * The READONLY flag alone is not enough: with an empty value the element stays writable.
     */
    public boolean isReadOnlyWithValue() {
        return hasReadOnlyFlag() && hasValue();
    }
    
    public boolean isHiddenType() {
        // A null type counts as not hidden.
        return type == null ? false : type.equals("HIDDEN");
    }
    
    public boolean hasReadOnlyFlag() {
        return hasFlag("READONLY");
    }
    
    public boolean hasValue() {
        return !TextUtils.isEmpty(value);
    }
    
    public void validate(Context aContext) throws EMException {
    	// type must be non-null here; types other than the four handled pass with no checks.
    	if(type.equals("DROPDOWN")) {
    		if(hasFlag("MANDATORY")) {
    			boolean found = false;
    			if(value != null) {
    				// choices must be non-null when value is set; a mandatory dropdown fails when
    				// value is null or equals none of the choices.
    				for(String c : choices) {
    					if(value.equals(c)) {
    						found = true;
    					}
    				}
    			}
    			if(found == false) {
                    throw new EMException(aContext.getString(R.string.choose_value));
            }
    		}
    	}
    	else if(type.equals("TEXT")) {
    		if(value != null) {
    			// Trimming writes back to value, so surrounding spaces are removed from the stored
    			// answer even when validation passes.
    			value = value.trim();
    		}
    		
    		if(TextUtils.isEmpty(value)) {
    			if(hasFlag("MANDATORY")) {
    				throw new EMException(aContext.getString(R.string.enter_value));
    			}
    		}
    		else {
	    		// Each format rule below runs in turn on the trimmed, non-empty value; an empty
	    		// optional field skips them all.
	    		if(hasFlag("EMAIL_FORMAT_REQUIRED")) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                        throw new EMException(aContext.getString(R.string.email_not_valid));
                    }
	    		}
	    		if(hasFlag("PHONE_NUMBER_FORMAT_REQUIRED")) {
                    if (!Patterns.PHONE.matcher(value).matches()) {
                        throw new EMException(aContext.getString(R.string.phone_num_not_valid));
                    }
	    		}
	    		if (hasFlag("NUMERIC_FORMAT_REQUIRED")) {
                    // Only ASCII digits are allowed; e.g. "0123" passes while "12.5" and "-3"
                    // fail.
                    if (!value.matches("^[0-9]*$")) {
                        throw new EMException(aContext.getString(R.string.enter_numbers_only));
                    }
	    		}
	    		if(hasFlag("BIRTHDATE_FORMAT_REQUIRED")) {
	    			if(!isValidDate(true)) {
                        throw new EMException(aContext.getString(R.string.date_not_valid));
	    			}
	    		}
	    		if(hasFlag("BIRTHYEAR_FORMAT_REQUIRED")) {
	    			// Age is the current calendar year minus the entered year, with no month or
	    			// day, and must fall from 13 to 99.
	    			if(!isValidAge(13, 99)) {
                        throw new EMException(aContext.getString(R.string.invalid_birth_year));
	    			}
	    		}
	    		if(hasFlag("DATE_FORMAT_REQUIRED")) {
	    			if(!isValidDate(false)) {
                        throw new EMException(aContext.getString(R.string.date_not_valid));
	    			}
	    		}
	    		if(hasFlag("REQUIRED_MAX_LENGTH")) {
                    // The length must equal, not merely stay within, the result of
                    // isValidInteger(maxLength).
                    if (value.length() != EMMasterUtil.isValidInteger(maxLength)) {
                        throw new EMException(aContext.getString(R.string.required_length, maxLength));
                    }
	    		}
                // A token containing POSTAL_CODE requires exactly five characters; their content
                // is not checked here.
                if(token != null && token.contains("POSTAL_CODE")) {
                    if (value.length() != 5) {
                        throw new EMException(aContext.getString(R.string.zipcode_invalid));
                    }
                }

                // A min bound requires both the value and the bound to be numbers, then fails when
                // isLeftValueGreater(minValue, value) holds; the max check below mirrors this with
                // the arguments swapped.
                if (!TextUtils.isEmpty(minValue)) {
                    if (!EMMasterUtil.isStringValidNumber(value)) {
                        throw new EMException(aContext.getString(R.string.enter_numbers_only));
                    }
                    else if (!EMMasterUtil.isStringValidNumber(minValue)) {
                        throw new EMException(aContext.getString(R.string.min_value_not_valid));
                    }
                    else if (EMMasterUtil.isLeftValueGreater(minValue, value)) {
                        throw new EMException(aContext.getString(R.string.required_min_value, minValue));
                    }
                }

                if (!TextUtils.isEmpty(maxValue)) {
                    if (!EMMasterUtil.isStringValidNumber(value)) {
                        throw new EMException(aContext.getString(R.string.enter_numbers_only));
                    }
                    else if (!EMMasterUtil.isStringValidNumber(maxValue)) {
                        throw new EMException(aContext.getString(R.string.max_value_not_valid));
                    }
                    else if (EMMasterUtil.isLeftValueGreater(value, maxValue)) {
                        throw new EMException(aContext.getString(R.string.required_max_value, maxValue));
                    }
                }
    		}
    	}
    	else if(type.equals("CHECKBOX")) {
            // token must be non-null here; a CONSENT checkbox must be ticked whether or not it
            // carries the MANDATORY flag.
            if (token.contains("CONSENT")) {
                if (value == null || value.isEmpty()) {
                    throw new EMException(aContext.getString(R.string.check_consent_box));
                }
            }
    		else if (((value == null) || value.isEmpty())) {
    			if(hasFlag("MANDATORY")) {
                    throw new EMException(aContext.getString(R.string.select_atleast_one));
    			}
    		}
    		else if(!TextUtils.isEmpty(value) && hasFlag("SHOW_NEXT_CHILD")) {
                // Removes every occurrence of defaultValue from value; defaultValue must be
                // non-null here.
                value = value.replace(defaultValue, "");
    		}
    	}
    	else if(type.equals("RATING")) {
    		if((TextUtils.isEmpty(value) && (hasFlag("MANDATORY")))) {
                throw new EMException(aContext.getString(R.string.give_rating));
    		}
    	}
    }
    
    public boolean hasFlag(String aFlag) {
    	if((flags == null) || (flags.size() == 0)) {
    		return false;
    	}
    	
    	for(String curFlag : flags) {
    		if(curFlag.equals(aFlag)) {
    			return true;
    		}
    	}
    	
    	return false;
    }

    public boolean isValidDate(boolean birthday) {
        // Matches month, day and a four-digit year from 1900 to 2099 in that order, split by '/',
        // '.' or '-'; the two separators need not match and leading zeros are optional.
        String eP = "^(0?[1-9]|1[012])[/.-](0?[1-9]|[12][0-9]|3[01])[/.-]((19|20)[0-9][0-9])$";
        Matcher m;
        boolean dayValid = false;
        Pattern  p = null;
        p = Pattern.compile(eP);
        m = p.matcher(value);
        if ( (m.find())) {
            int m1 = Integer.parseInt(m.group(1));
            int d2 = Integer.parseInt(m.group(2));
            int y3 = Integer.parseInt(m.group(3));
            // For birthdays, years outside 1900 to 2014 are rejected before the day check.
            if (birthday && (y3 < 1900 || y3 > 2014)) {
                return false;
            }
            switch (m1) {
                case 2:
                    // Leap rule: 2000 is divisible by 400, so 2/29/2000 passes with d2 < 30, while
                    // 1900 is divisible by 100 but not 400, so 2/29/1900 fails with d2 < 29.
                    if( ((y3 % 4 == 0) && (y3 % 100 != 0)) || (y3 % 400 == 0) ) {
                        dayValid = (d2 < 30);
                    }
                    else {
                        dayValid = (d2 < 29);
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    dayValid = (d2 < 31);
                    break;
                default:
                    dayValid = (d2 < 32);
            }
        }
        // A value that does not match the pattern returns false, since dayValid starts false.
        return dayValid;
    }

    private boolean isValidAge(int min, int max) {
        // value must hold a plain integer; otherwise Integer.parseInt throws
        // NumberFormatException.
        int birthYear = Integer.parseInt(value);
        // Obtain the current date
        Calendar todayCal = Calendar.getInstance();
        // Retrieve the current year
        int currentYear = todayCal.get(Calendar.YEAR);

        // Both bounds are inclusive: a difference of exactly min or exactly max is accepted.
        if ((currentYear - birthYear) < min) {
            return false;
        }
        else if ((currentYear - birthYear) > max) {
            return false;
        }
        return true;
    }

    @Override
	public String toString() {
		return "EMTFormElement{" +
                "choices=" + choices +
				"showNext=" + showNext +
				", id='" + id + '\'' +
				", type='" + type + '\'' +
				", token='" + token + '\'' +
				", label='" + label + '\'' +
				", value='" + value + '\'' +
				", hint='" + hint + '\'' +
				", size='" + size + '\'' +
				", maxLength='" + maxLength + '\'' +
				", defaultValue='" + defaultValue + '\'' +
				", flags=" + flags +
				", minValue='" + minValue + '\'' +
				", maxValue='" + maxValue + '\'' +
				'}';
	}
}
