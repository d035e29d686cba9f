// Stand-in for the maker's exception classes (com.galvedor.exceptions), which are not to be had.
package com.galvedor.exceptions;

import com.galvedor.crypt.CryptException;

/**
 * A certificate was used before one was read.
 */
public class UnInitializeException extends CryptException {
	private static final long serialVersionUID = 1L;

	public UnInitializeException(String message) {
		super(message);
	}
}
