// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had: the encoding
// work is handed on to BouncyCastle's ASN.1 classes.
package com.galvedor.asn1;

/**
 * Base of the ASN.1 errors; checked, and not an IOException.
 */
public class Asn1Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public Asn1Exception(String message) {
		super(message);
	}

	public Asn1Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
