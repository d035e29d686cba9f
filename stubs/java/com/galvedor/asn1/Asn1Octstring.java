// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had.
package com.galvedor.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;

/**
 * OCTET STRING; no content encodes as an empty one.
 */
public class Asn1Octstring extends Asn1Item {
	byte[] content = null;

	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}

	protected ASN1Encodable toAsn1() {
		return new DEROctetString(content == null ? new byte[0] : content);
	}

	protected void fromAsn1(ASN1Encodable value) throws Asn1Exception {
		if (!(value instanceof ASN1OctetString))
			throw new Asn1DecodeException("octet string expected");
		content = ((ASN1OctetString) value).getOctets();
	}
}
