// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had: each item
// converts itself to and from BouncyCastle's ASN.1 objects, which do the DER encoding.
package com.galvedor.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * One ASN.1 value of a structure.
 */
public abstract class Asn1Item {
	/**
	 * The item as a BouncyCastle ASN.1 object.
	 */
	protected abstract ASN1Encodable toAsn1() throws Asn1Exception;

	/**
	 * Takes the item's value from a decoded BouncyCastle ASN.1 object.
	 */
	protected abstract void fromAsn1(ASN1Encodable value) throws Asn1Exception;
}
