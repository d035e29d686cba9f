// Stand-in for the maker's crypto library (com.galvedor.crypt), which is not to be had: the
// ciphers and digests are handed on to BouncyCastle.
package com.galvedor.crypt;

/**
 * Base of the crypto errors; checked.
 */
public class CryptException extends Exception {
	private static final long serialVersionUID = 1L;

	public CryptException(String message) {
		super(message);
	}

	public CryptException(Throwable cause) {
		super(cause);
	}

	public CryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
