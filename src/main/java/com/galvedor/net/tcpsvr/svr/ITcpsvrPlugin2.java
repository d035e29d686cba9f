/*
 * Adds a second init hook to ITcpsvrPlugin that takes the server and string arguments.
 */
package com.galvedor.net.tcpsvr.svr;

import com.galvedor.net.tcpsvr.ITcpServer;

public interface ITcpsvrPlugin2 extends ITcpsvrPlugin
{
    public abstract void onInit2(ITcpServer server, String args[])
            throws Exception;
}
