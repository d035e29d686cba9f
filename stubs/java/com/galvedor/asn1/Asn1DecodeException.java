// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had.
package com.galvedor.asn1;

/**
 * The bytes read are not the DER encoding that was expected.
 */
public class Asn1DecodeException extends Asn1Exception {
	private static final long serialVersionUID = 1L;

	public Asn1DecodeException(String message) {
		super(message);
	}

	public Asn1DecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
