/*
 * Holder for a byte array that one side sets and the other reads.
 */
package com.galvedor.net.tcpsvr.svr;

public interface ITcpsvrPluginData
{
    public abstract void set(byte[] data);
    public abstract byte[] get();
}
