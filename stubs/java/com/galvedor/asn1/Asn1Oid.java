// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had.
package com.galvedor.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * OBJECT IDENTIFIER, set and read in its dotted form.
 */
public class Asn1Oid extends Asn1Item {
	ASN1ObjectIdentifier oid = null;

	public void setOid(String dotted) throws Asn1EncodeContextException {
		try {
			oid = new ASN1ObjectIdentifier(dotted);
		} catch (IllegalArgumentException e) {
			throw new Asn1EncodeContextException("invalid object identifier " + dotted, e);
		}
	}

	public String getContextAsString() throws Asn1DecodeContextException {
		if (oid == null)
			throw new Asn1DecodeContextException("object identifier not set");
		return oid.getId();
	}

	protected ASN1Encodable toAsn1() throws Asn1Exception {
		if (oid == null)
			throw new Asn1Exception("object identifier not set");
		return oid;
	}

	protected void fromAsn1(ASN1Encodable value) throws Asn1Exception {
		if (!(value instanceof ASN1ObjectIdentifier))
			throw new Asn1DecodeException("object identifier expected");
		oid = (ASN1ObjectIdentifier) value;
	}
}
