/*
 * Checks login and registration input. textValid picks an empty-check and a pattern by TextType,
 * check matches the whole text, and fail logs the miss and turns a string resource name into its
 * id through ResourceUtil, which must be initialized first.
 */
package com.pritalio.tools;

import java.util.regex.Pattern;

/**
 * Checks what the user typed on the login screens before it is sent to the server. A failed
 * check carries the id of the string resource to toast.
 */
public class PritalioLoginHelper {

    public enum TextType {
        Account,
        RegisterAAccount,
        Password,
        Email
    }

    /**
     * msg holds a string resource id on failure and 0 on success.
     */
    public static class TextValidResult {
        public boolean success;
        public int msg;

        TextValidResult(boolean success, int msg) {
            this.success = success;
            this.msg = msg;
        }
    }

    private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9]+");
    /**
     * A letter, then 5 to 19 letters or digits: "a12345" passes, and "1abcde" fails on its first
     * character.
     */
    private static final Pattern REGISTER_ACCOUNT = Pattern.compile("[A-Za-z][A-Za-z0-9]{5,19}");
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,20}");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    /**
     * Account: letters and digits. RegisterAAccount: 6 to 20 letters and digits starting with a
     * letter. Password: 6 to 20 visible characters without spaces. Email: name@domain.tld.
     */
    public static TextValidResult textValid(String text, TextType type) {
        switch (type) {
            case Account:
                // isEmpty trims, so spaces alone get the empty message, not the invalid one.
                if (StringUtil.isEmpty(text)) {
                    return fail("login_valid_account_empty");
                }
                return check(ACCOUNT, text, "login_valid_account_invalid");
            case RegisterAAccount:
                if (StringUtil.isEmpty(text)) {
                    return fail("login_valid_account_empty");
                }
                return check(REGISTER_ACCOUNT, text, "login_valid_register_account_invalid");
            case Password:
                if (StringUtil.isEmpty(text)) {
                    return fail("login_valid_password_empty");
                }
                return check(PASSWORD, text, "login_valid_password_invalid");
            case Email:
                if (StringUtil.isEmpty(text)) {
                    return fail("login_valid_email_empty");
                }
                return check(EMAIL, text, "login_valid_email_invalid");
        }
        // Each current TextType returns inside the switch, so only a constant added without a case
        // gets here; a null type throws at the switch.
        return new TextValidResult(true, 0);
    }

    private static TextValidResult check(Pattern pattern, String text, String failMsg) {
        // matches needs the whole text, so "abc!" fails Account even though "abc" alone would
        // pass.
        if (pattern.matcher(text).matches()) {
            return new TextValidResult(true, 0);
        }
        return fail(failMsg);
    }

    private static TextValidResult fail(String msgName) {
        PritalioLogUtil.logD("textValid failed: " + msgName);
        // A missing resource name yields id 0, the same value a success carries.
        return new TextValidResult(false, ResourceUtil.findStringIdByName(msgName));
    }
}
