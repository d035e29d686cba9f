/*
 * Lookup of named string settings that plugins receive at init.
 */
package com.galvedor.net.tcpsvr.svr;

public interface ServiceConfig
{
    public abstract String getConfig(String name);
}
