// Stand-in for the maker's exception classes (com.galvedor.exceptions), which are not to be had.
package com.galvedor.exceptions;

import com.galvedor.crypt.CryptException;

/**
 * An algorithm identifier that is not supported.
 */
public class UnsupportAlgorithmIdentifier extends CryptException {
	private static final long serialVersionUID = 1L;

	public UnsupportAlgorithmIdentifier(String message, Throwable cause) {
		super(message, cause);
	}
}
