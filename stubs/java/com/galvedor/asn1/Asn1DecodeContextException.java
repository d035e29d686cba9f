// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had.
package com.galvedor.asn1;

/**
 * An item's content can't be read back in the form asked for.
 */
public class Asn1DecodeContextException extends Asn1DecodeException {
	private static final long serialVersionUID = 1L;

	public Asn1DecodeContextException(String message) {
		super(message);
	}
}
