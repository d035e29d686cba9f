/*
 * Application plugin: onConnect returns an opaque per-client object, which is passed back to
 * process with each command and later to onDisConnect.
 */
package com.galvedor.net.tcpsvr.svr;

import com.galvedor.net.tcpsvr.ITcpServer;

import java.net.InetAddress;

public interface ITcpsvrPlugin
{
    public abstract void setServer(ITcpServer server);

    public abstract void onInit(ServiceConfig cfg)
        throws Exception;

    public abstract Object onConnect(InetAddress clientIp);

    public abstract int process(
        Object userDat,int cmd,byte[] in,
        ITcpsvrPluginData out);

    public abstract void onDisConnect(Object obj);

    public abstract int onFinal();
}
