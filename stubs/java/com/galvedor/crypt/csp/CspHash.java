// Stand-in for the maker's Windows CryptoAPI binding (com.galvedor.crypt.csp); see CSP.
package com.galvedor.crypt.csp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A hash object of the provider, fed with hashData and signed with CSP.SignHash.
 */
public class CspHash {
	MessageDigest digest;

	CspHash() throws NoSuchAlgorithmException {
		digest = MessageDigest.getInstance("SHA-1");
	}

	public void hashData(byte[] data) {
		digest.update(data);
	}
}
