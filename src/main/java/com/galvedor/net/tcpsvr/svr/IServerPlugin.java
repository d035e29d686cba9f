/*
 * Server plugin callbacks: initialise with configuration, create a session per client, handle
 * disconnects, finalise.
 */
package com.galvedor.net.tcpsvr.svr;

import java.net.InetAddress;

public interface IServerPlugin
{
    public abstract void onInit(ServiceConfig cfg)
        throws Exception;

    public abstract IServerSession onConnect(InetAddress clientIp);

    public abstract void onDisConnect(IServerSession u);

    public abstract int onFinal();
}
