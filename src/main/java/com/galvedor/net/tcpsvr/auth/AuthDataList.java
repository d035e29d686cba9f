/*
 * Holds handshake fields as a map from OID string to bytes and converts them to and from an
 * Asn1DataListPacket. encode writes one Asn1Data per entry in Hashtable iteration order, not
 * insertion order. decode clears the map first and rebuilds it from the packet.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1DecodeException;
import com.galvedor.asn1.Asn1Exception;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public  class AuthDataList
{
    /**
     * Hashtable rejects null keys and values, so add with a null value throws
     * NullPointerException.
     */
    Map _map = new Hashtable();
    public void add(String oid,byte[] value)
    {
        _map.put(oid,value);
    }
    public byte[] get(String oid)
    {
        return (byte[])_map.get(oid);
    }
    public void clr()
    {
        _map.clear();
    }
    public byte[] encode()
        throws Asn1DecodeException,IOException,Asn1Exception
    {
        Asn1DataListPacket p = new Asn1DataListPacket();
        Asn1DataList list = p.getList();

        Iterator ite = _map.entrySet().iterator();
        while (ite.hasNext())
        {
                Map.Entry entry = (Map.Entry)ite.next();
                list.insertItem(new Asn1Data((String)entry.getKey(),(byte[])entry.getValue()));
        }
        return p.encoding();
    }
    public void decode(byte[] asn1)
        throws IOException,Asn1Exception
    {
        Asn1DataListPacket p = new Asn1DataListPacket();
        p.readItem(asn1);
        Asn1DataList list = p.getList();
        clr();
        for (int i =0;i<list.children();i++)
        {
            Asn1Data dat = list.getAsn1Dat(i);
            // If an OID repeats in the packet, the last value read wins.
            add(dat.getOid(),dat.getDat());
        }
    }
}
