// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had.
package com.galvedor.asn1;

/**
 * A value given to an item can't be encoded as that item.
 */
public class Asn1EncodeContextException extends Asn1Exception {
	private static final long serialVersionUID = 1L;

	public Asn1EncodeContextException(String message, Throwable cause) {
		super(message, cause);
	}
}
