/*
 * Wraps a single Asn1DataList in an outer ASN.1 SEQUENCE, the unit that AuthDataList encodes and
 * decodes.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1Sequence;

public  class Asn1DataListPacket extends Asn1Sequence
{
    Asn1DataList list = null;
    public Asn1DataListPacket()
    {
        insertItem(list = new Asn1DataList());
    }
    public Asn1DataList getList()
    {
        return list;
    }
}
