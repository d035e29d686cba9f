// Stand-in for the maker's ASN.1 library (com.galvedor.asn1), which is not to be had.
package com.galvedor.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;

/**
 * SET OF items of one kind; reading makes each element with createNewInstance.
 */
public abstract class Asn1SetOf extends Asn1Item {
	List items = new ArrayList();

	/**
	 * A new, empty element of this set's kind.
	 */
	public abstract Asn1Item createNewInstance();

	public void insertItem(Asn1Item item) {
		items.add(item);
	}

	public List getItems() {
		return items;
	}

	public int children() {
		return items.size();
	}

	protected ASN1Encodable toAsn1() throws Asn1Exception {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < items.size(); i++)
			v.add(((Asn1Item) items.get(i)).toAsn1());
		return new DERSet(v);
	}

	protected void fromAsn1(ASN1Encodable value) throws Asn1Exception {
		if (!(value instanceof ASN1Set))
			throw new Asn1DecodeException("set expected");
		items.clear();
		ASN1Set set = (ASN1Set) value;
		for (int i = 0; i < set.size(); i++) {
			Asn1Item item = createNewInstance();
			item.fromAsn1(set.getObjectAt(i));
			items.add(item);
		}
	}
}
