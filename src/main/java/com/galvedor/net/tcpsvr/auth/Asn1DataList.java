/*
 * An ASN.1 SET OF whose element factory returns Asn1Data, which is the type getAsn1Dat casts each
 * indexed item to.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1Item;
import com.galvedor.asn1.Asn1SetOf;

public  class Asn1DataList extends Asn1SetOf
{
    public Asn1DataList()
    {
    }
    public Asn1Item createNewInstance()
    {
        return new Asn1Data();
    }
    public Asn1Data getAsn1Dat(int pos)
    {
        return (Asn1Data)getItems().get(pos);
    }
}
