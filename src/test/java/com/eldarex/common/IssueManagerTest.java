/*
 * Checks three IssueManager helpers against fixed inputs: date formatting from ISO dates, the page
 * token built from a path and a user, and the two sanitized values.
 */
package com.eldarex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class IssueManagerTest {

	@Test
	public void formatDateNamesTheMonthOfAnIsoDate() {
		// A valid date gives day, month name and year; month 13 gives the word Month, and a date
		// without zero padding gives 00 January 1900.
		assertEquals("07 March 2014", IssueManager.formatDate("2014-03-07"));
		assertEquals("01 Month 2014", IssueManager.formatDate("2014-13-01"));
		assertEquals("00 January 1900", IssueManager.formatDate("2014-3-7"));
	}

	private static String reverse(String s) {
		return new StringBuilder(s).reverse().toString();
	}

	@Test
	public void pageTokenReversesPathSegmentsAndEncodesTheUser() {
		// To build the expected token, the user is reversed and Base64-encoded, then appended to
		// the fixed prefix; that whole string is Base64-encoded and the result reversed.
		String inner = "a%cb+8+" + Base64.getEncoder().encodeToString(reverse("user").getBytes());
		String expected = reverse(Base64.getEncoder().encodeToString(inner.getBytes()));
		assertEquals(expected, IssueManager.buildToken("a/bc", "user"));
	}

	@Test
	public void sanitizedValuesDropTheMaskCharacters() {
		// The S value has 16 characters, none of p, = or <, and is the same on a second call; the
		// R value also lacks u.
		String key = IssueManager.getSanitizedValueS();
		assertEquals(16, key.length());
		assertFalse(key.matches(".*[p=<].*"));
		assertEquals(key, IssueManager.getSanitizedValueS());
		assertFalse(IssueManager.getSanitizedValueR().matches(".*[pu=<].*"));
	}
}
