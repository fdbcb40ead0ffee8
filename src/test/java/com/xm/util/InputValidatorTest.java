/*
 * Pins InputValidator's rules with boundary cases. An account is an 11-digit number starting with
 * 1, or a letter-led name of 6 to 20 characters, read from trimmed EditText text. A password is 6
 * to 20 characters and is not trimmed. A code must be exactly 6 characters after trimming.
 */
package com.xm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    private static EditText field(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void accountIsAPhoneOrALetterLedNameOfSixToTwenty() {
        // Surrounding spaces are trimmed before the phone check, so this passes.
        assertTrue(InputValidator.isValidAccountInput(field(" 13800000000 ")));
        assertTrue(InputValidator.isValidAccountInput(field("a_2345")));
        assertTrue(InputValidator.isValidAccountInput(field("a2345678901234567890")));
        // a2345 is five characters, one under the minimum; the next case is 21, one over.
        assertFalse(InputValidator.isValidAccountInput(field("a2345")));
        assertFalse(InputValidator.isValidAccountInput(field("a23456789012345678901")));
        // Underscore is accepted after the first character, as in a_2345, but not as the leading
        // one.
        assertFalse(InputValidator.isValidAccountInput(field("_23456")));
        // The number passes the account check only as a phone; as a username it fails.
        assertFalse(InputValidator.isUsername("13800000000"));
    }

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(InputValidator.isPhoneNumber("19912345678"));
        assertFalse(InputValidator.isPhoneNumber("29912345678"));
        assertFalse(InputValidator.isPhoneNumber("1991234567"));
        assertFalse(InputValidator.isPhoneNumber("199123456789"));
    }

    @Test
    public void passwordIsSixToTwentyCharactersUntrimmed() {
        assertTrue(InputValidator.isValidPassword("123456"));
        assertTrue(InputValidator.isValidPassword("12345678901234567890"));
        assertFalse(InputValidator.isValidPassword("12345"));
        assertFalse(InputValidator.isValidPassword("123456789012345678901"));
        // Five digits and a space make six characters, which is valid because the password field
        // is not trimmed.
        assertTrue(InputValidator.isValidPasswordInput(field("12345 ")));
    }

    @Test
    public void codeIsSixCharactersAfterTrimming() {
        assertTrue(InputValidator.isValidCaptchaInput(field(" abc123 ")));
        assertFalse(InputValidator.isValidCaptchaInput(field("12345")));
        assertFalse(InputValidator.isValidCaptchaInput(field("1234567")));
        // Spaces only trim to an empty string, which fails the length rule.
        assertFalse(InputValidator.isValidCaptchaInput(field("   ")));
    }
}
