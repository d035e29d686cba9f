/*
 * Models an ASN.1 SEQUENCE holding one OID followed by one octet string, used as a key and value
 * pair. Both constructors run init, so the two children always exist before any setter or decode.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1DecodeContextException;
import com.galvedor.asn1.Asn1EncodeContextException;
import com.galvedor.asn1.Asn1Octstring;
import com.galvedor.asn1.Asn1Oid;
import com.galvedor.asn1.Asn1Sequence;

public  class Asn1Data extends Asn1Sequence
{
    public Asn1Data()
    {
        init();
    }
    public Asn1Oid oid = null;
    public Asn1Octstring dat = null;
    /**
     * Insertion order fixes the encoded field order: the OID comes first and the octet string
     * second.
     */
    protected void init()
    {
        dat = new Asn1Octstring();
        insertItem(oid = new Asn1Oid());
        insertItem(dat);
    }
    public Asn1Data(String oids,byte[] dats)
        throws Asn1EncodeContextException
    {
        init();
        oid.setOid(oids);
        dat.setContent(dats);
    }
    public String getOid() throws Asn1DecodeContextException
    {
        return oid.getContextAsString();
    }
    public byte[] getDat()
    {
        return dat.getContent();
    }
}
