/*
 * Checks EMTFormElement.validate for each element type and flag. A refusal is read as the message
 * of the EMException that validate throws. The file also checks values that validate rewrites in
 * place: trimmed text and a cleared child choice. Each element is built bare, with only the fields
 * that case needs.
 */
package com.garvatec.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garvatec.core.R;
import com.garvatec.core.exception.EMException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EMTFormElementTest {

	/**
	 * Expected messages are read from this context's resources, so the checks follow the string
	 * resources rather than fixed text.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sets only type, value and flags; maxLength, minValue, maxValue, token, choices and
	 * defaultValue stay unset unless a test assigns them.
	 */
	private static EMTFormElement element(String type, String value, String... flags) {
		EMTFormElement e = new EMTFormElement();
		e.type = type;
		e.value = value;
		e.flags = Arrays.asList(flags);
		return e;
	}

	/** The message validate refuses the element with, or null when it passes. */
	private String refusal(EMTFormElement e) {
		try {
			// validate returns normally when the element passes, and throws EMException with the
			// user message when it does not.
			e.validate(context);
			return null;
		} catch (EMException ex) {
			return ex.getMessage();
		}
	}

	@Test
	public void textFormatFlags() {
		// Spaces alone count as empty under MANDATORY, and the next assertion shows that validate
		// leaves the trimmed value in the element.
		EMTFormElement spaces = element("TEXT", "  ", "MANDATORY");
		assertEquals(context.getString(R.string.enter_value), refusal(spaces));
		assertEquals("", spaces.value);
		// An empty value with only a format flag passes, so a format flag does not by itself
		// demand a value.
		assertNull(refusal(element("TEXT", "", "EMAIL_FORMAT_REQUIRED")));
		assertEquals(context.getString(R.string.email_not_valid), refusal(element("TEXT", "ann@", "EMAIL_FORMAT_REQUIRED")));
		// Surrounding spaces are trimmed before the email format is checked.
		assertNull(refusal(element("TEXT", " ann@example.com ", "EMAIL_FORMAT_REQUIRED")));
		assertEquals(context.getString(R.string.phone_num_not_valid), refusal(element("TEXT", "call me", "PHONE_NUMBER_FORMAT_REQUIRED")));
		assertEquals(context.getString(R.string.enter_numbers_only), refusal(element("TEXT", "12a", "NUMERIC_FORMAT_REQUIRED")));

		// maxLength is 5 and "1234" has 4 characters; it is refused with the required_length
		// message, so a shorter value fails under REQUIRED_MAX_LENGTH.
		EMTFormElement code = element("TEXT", "1234", "REQUIRED_MAX_LENGTH");
		code.maxLength = "5";
		assertEquals(context.getString(R.string.required_length, "5"), refusal(code));
		EMTFormElement zip = element("TEXT", "9021");
		// With no flags, the POSTAL_CODE token alone makes validate check the code, and it refuses
		// four digits.
		zip.token = "POSTAL_CODE";
		assertEquals(context.getString(R.string.zipcode_invalid), refusal(zip));
	}

	@Test
	public void numberWithinMinAndMax() {
		// The bounds are strings: 12 lies within 1 and 20; 0 and 21 get the min and max messages.
		// Text that is not a number is refused as non-numeric before any bound is compared.
		EMTFormElement household = element("TEXT", "12");
		household.minValue = "1";
		household.maxValue = "20";
		assertNull(refusal(household));
		household.value = "0";
		assertEquals(context.getString(R.string.required_min_value, "1"), refusal(household));
		household.value = "21";
		assertEquals(context.getString(R.string.required_max_value, "20"), refusal(household));
		household.value = "many";
		assertEquals(context.getString(R.string.enter_numbers_only), refusal(household));
	}

	@Test
	public void datesAndBirthYears() {
		String invalid = context.getString(R.string.date_not_valid);
		// 2/29/2000 is valid because 2000 is a leap year. 1900 is not a leap year, being divisible
		// by 100 but not by 400. April has no 31st, and year-first order is refused.
		assertNull(refusal(element("TEXT", "2/29/2000", "BIRTHDATE_FORMAT_REQUIRED")));
		assertEquals(invalid, refusal(element("TEXT", "2/29/1900", "BIRTHDATE_FORMAT_REQUIRED")));
		assertEquals(invalid, refusal(element("TEXT", "4/31/1990", "BIRTHDATE_FORMAT_REQUIRED")));
		assertEquals(invalid, refusal(element("TEXT", "1990-04-03", "BIRTHDATE_FORMAT_REQUIRED")));
		// a birth date must lie before 2015, any other date not
		assertEquals(invalid, refusal(element("TEXT", "02-29-2016", "BIRTHDATE_FORMAT_REQUIRED")));
		// The same dash-separated, zero-padded date that failed as a birth date passes as a plain
		// date.
		assertNull(refusal(element("TEXT", "02-29-2016", "DATE_FORMAT_REQUIRED")));

		// Years are taken against the current calendar year: 13 years back passes, while 12 and
		// 100 years back are refused.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertNull(refusal(element("TEXT", Integer.toString(year - 13), "BIRTHYEAR_FORMAT_REQUIRED")));
		assertEquals(context.getString(R.string.invalid_birth_year), refusal(element("TEXT", Integer.toString(year - 12), "BIRTHYEAR_FORMAT_REQUIRED")));
		assertEquals(context.getString(R.string.invalid_birth_year), refusal(element("TEXT", Integer.toString(year - 100), "BIRTHYEAR_FORMAT_REQUIRED")));
	}

	@Test
	public void choicesConsentAndRating() {
		// The choice match is case-sensitive: "female" is not among "Female" and "Male".
		EMTFormElement gender = element("DROPDOWN", "female", "MANDATORY");
		gender.choices = Arrays.asList("Female", "Male");
		assertEquals(context.getString(R.string.choose_value), refusal(gender));
		gender.value = "Female";
		assertNull(refusal(gender));

		EMTFormElement consent = element("CHECKBOX", "");
		// The CONSENT token refuses an empty checkbox even without MANDATORY. A null value without
		// flags passes, while MANDATORY refuses it with its own message.
		consent.token = "CONSENT";
		assertEquals(context.getString(R.string.check_consent_box), refusal(consent));
		assertNull(refusal(element("CHECKBOX", null)));
		assertEquals(context.getString(R.string.select_atleast_one), refusal(element("CHECKBOX", null, "MANDATORY")));

		EMTFormElement parent = element("CHECKBOX", "Podcasts|Other", "SHOW_NEXT_CHILD");
		// With SHOW_NEXT_CHILD, the choice equal to defaultValue is dropped from the
		// pipe-separated value, and the trailing separator stays.
		parent.defaultValue = "Other";
		assertNull(refusal(parent));
		assertEquals("Podcasts|", parent.value);

		assertEquals(context.getString(R.string.give_rating), refusal(element("RATING", "", "MANDATORY")));
	}
}
