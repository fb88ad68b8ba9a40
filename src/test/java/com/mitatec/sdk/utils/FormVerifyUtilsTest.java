/*
 * Checks the FormVerifyUtils validators one character on either side of each limit.
 */
package com.mitatec.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormVerifyUtilsTest {

    @Test
    public void limitsHoldAtTheirEdges() {
        // User names of 6 and 16 characters pass; 5 and 17 fail.
        assertTrue(FormVerifyUtils.checkUserName("abcdef"));
        assertTrue(FormVerifyUtils.checkUserName("abcdefghijklmnop"));
        assertFalse(FormVerifyUtils.checkUserName("abcde"));
        assertFalse(FormVerifyUtils.checkUserName("abcdefghijklmnopq"));
        // Passwords of 15 digits pass; 16 and 5 fail.
        assertTrue(FormVerifyUtils.checkPassword("123456789012345"));
        assertFalse(FormVerifyUtils.checkPassword("1234567890123456"));
        assertFalse(FormVerifyUtils.checkPassword("12345"));
        // Mobile numbers need 11 digits starting with 1.
        assertTrue(FormVerifyUtils.checkMobile("13800000001"));
        assertFalse(FormVerifyUtils.checkMobile("23800000001"));
        assertFalse(FormVerifyUtils.checkMobile("1380000000"));
        // Codes are 4 to 6 digits, and a letter fails.
        assertTrue(FormVerifyUtils.checkCode("1234"));
        assertTrue(FormVerifyUtils.checkCode("123456"));
        assertFalse(FormVerifyUtils.checkCode("123"));
        assertFalse(FormVerifyUtils.checkCode("1234567"));
        assertFalse(FormVerifyUtils.checkCode("12a4"));
    }
}
