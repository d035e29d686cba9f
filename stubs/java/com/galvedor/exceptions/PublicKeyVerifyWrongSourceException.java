// Stand-in for the maker's exception classes (com.galvedor.exceptions), which are not to be had.
package com.galvedor.exceptions;

import com.galvedor.crypt.CryptException;

/**
 * The signature does not belong to the data, or to the key that is said to have made it.
 */
public class PublicKeyVerifyWrongSourceException extends CryptException {
	private static final long serialVersionUID = 1L;

	public PublicKeyVerifyWrongSourceException(String message) {
		super(message);
	}
}
