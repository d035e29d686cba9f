// Stand-in for the maker's Windows CryptoAPI binding (com.galvedor.crypt.csp); see CSP.
package com.galvedor.crypt.csp;

import java.security.PrivateKey;

import javax.crypto.Cipher;

/**
 * A handle on a container's key pair and its certificate.
 */
public class CspKey {
	PrivateKey privateKey;
	byte[] cert;

	CspKey(PrivateKey privateKey, byte[] cert) {
		this.privateKey = privateKey;
		this.cert = cert;
	}

	static byte[] reverse(byte[] c) {
		byte[] d = new byte[c.length];
		for (int i = 0; i < c.length; i++)
			d[i] = c[c.length - 1 - i];
		return d;
	}

	/**
	 * Decrypts a PKCS#1 v1.5 RSA ciphertext given little-endian.
	 */
	public byte[] decrypt(byte[] littleEndian) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, privateKey);
		return c.doFinal(reverse(littleEndian));
	}

	/**
	 * The DER encoded certificate of the key.
	 */
	public byte[] getCertificate() {
		return cert.clone();
	}

	/**
	 * Releases the handle; it can't be used after.
	 */
	public void close() {
		privateKey = null;
		cert = null;
	}
}
