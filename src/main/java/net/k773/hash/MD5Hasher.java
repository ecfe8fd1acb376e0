/*
 * Wraps a JDK MD5 MessageDigest that is fed single bytes or byte ranges and returns the digest as
 * lower-case hex.
 */
package net.k773.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

class MD5Hasher {

	private final MessageDigest digest;

	MD5Hasher() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	void update(int b) {
		digest.update((byte) b);
	}

	void update(byte[] b, int offset, int length) {
		digest.update(b, offset, length);
	}

	String asHex() {
		// digest() also resets the digest, so a second call describes only bytes fed after the
		// first.
		return HexFormat.of().formatHex(digest.digest());
	}
}
