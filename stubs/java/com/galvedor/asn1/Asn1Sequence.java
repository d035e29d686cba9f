// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had.
package com.galvedor.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * SEQUENCE of the items inserted, in their order; reading fills the same items by position.
 */
public class Asn1Sequence extends Asn1Item {
	List items = new ArrayList();

	public void insertItem(Asn1Item item) {
		items.add(item);
	}

	/**
	 * The DER encoding of the whole structure.
	 */
	public byte[] encoding() throws IOException, Asn1Exception {
		return toAsn1().toASN1Primitive().getEncoded(ASN1Encoding.DER);
	}

	/**
	 * Decodes der into this structure's items.
	 */
	public void readItem(byte[] der) throws IOException, Asn1Exception {
		ASN1Primitive value;
		try {
			value = ASN1Primitive.fromByteArray(der);
		} catch (IOException | RuntimeException e) {
			throw new Asn1DecodeException("invalid DER encoding", e);
		}
		fromAsn1(value);
	}

	protected ASN1Encodable toAsn1() throws Asn1Exception {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < items.size(); i++)
			v.add(((Asn1Item) items.get(i)).toAsn1());
		return new DERSequence(v);
	}

	protected void fromAsn1(ASN1Encodable value) throws Asn1Exception {
		if (!(value instanceof ASN1Sequence) || ((ASN1Sequence) value).size() != items.size())
			throw new Asn1DecodeException("sequence of " + items.size() + " items expected");
		ASN1Sequence seq = (ASN1Sequence) value;
		for (int i = 0; i < items.size(); i++)
			((Asn1Item) items.get(i)).fromAsn1(seq.getObjectAt(i));
	}
}
