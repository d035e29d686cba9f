// Stand-in for the maker's exception classes (com.galvedor.exceptions), which are not to be had.
package com.galvedor.exceptions;

import com.galvedor.crypt.CryptException;

/**
 * The public key operation of a verify failed.
 */
public class PublicKeyVerifyDecryptException extends CryptException {
	private static final long serialVersionUID = 1L;

	public PublicKeyVerifyDecryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
