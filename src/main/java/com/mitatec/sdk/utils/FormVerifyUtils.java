package com.mitatec.sdk.utils;

/**
 * 表单校验, with the limits the dialogs' own prompts give.
 */
public class FormVerifyUtils {

    /** 6 to 16 characters, no spaces. */
    public static boolean checkUserName(String userName) {
        // matches must cover the whole string, and \S rejects every whitespace character, so "abc
        // def12" fails.
        return userName != null && userName.matches("\\S{6,16}");
    }

    /** 6 to 15 characters, no spaces. */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("\\S{6,15}");
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean checkMobile(String mobile) {
        // Exactly 11 digits, so a number with "+86", spaces or dashes fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** A 4 to 6 digit verification code. */
    public static boolean checkCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }
}
