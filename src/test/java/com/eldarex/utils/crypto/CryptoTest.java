/*
 * Checks that Crypto.encrypt with the shared key, also passed as bytes, gives Base64 text
 * differing from the input, whose decoded length is a whole number of 16-byte blocks, and that
 * decrypt with the same arguments returns the input.
 */
package com.eldarex.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.eldarex.common.IssueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	@Test
	public void textEncryptedWithTheSharedKeyDecryptsBack() {
		String key = IssueManager.getSanitizedValueS();
		String text = "[{\"message\":\"Success\",\"resCode\":\"SU001\"}]";
		String sealed = Crypto.encrypt(text, key, key.getBytes());
		assertNotEquals(text, sealed);
		assertEquals(0, java.util.Base64.getDecoder().decode(sealed).length % 16);
		assertEquals(text, Crypto.decrypt(sealed, key, key.getBytes()));
	}
}
