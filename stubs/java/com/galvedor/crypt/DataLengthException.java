// Stand-in for the maker's crypto library (com.galvedor.crypt), which is not to be had.
package com.galvedor.crypt;

/**
 * Data or a key of a length the cipher can't take.
 */
public class DataLengthException extends CryptException {
	private static final long serialVersionUID = 1L;

	public DataLengthException(String message, Throwable cause) {
		super(message, cause);
	}
}
