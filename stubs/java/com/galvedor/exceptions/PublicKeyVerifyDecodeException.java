// Stand-in for the maker's exception classes (com.galvedor.exceptions), which are not to be had.
package com.galvedor.exceptions;

import com.galvedor.crypt.CryptException;

/**
 * A signature or key can't be decoded for verifying.
 */
public class PublicKeyVerifyDecodeException extends CryptException {
	private static final long serialVersionUID = 1L;

	public PublicKeyVerifyDecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
