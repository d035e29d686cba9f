/*
 * Hook that can take over a client's execute call; it receives the client, command id, request
 * bytes and output holder, and returns a status.
 */
package com.galvedor.net.tcpsvr.cli;

import com.galvedor.net.tcpsvr.Data;
import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.ProtocolException;

import java.io.IOException;

public interface ClientAttach
{
    public abstract int execute(
        ITcpClient client, int cmd, 
        byte[] in, Data out)
        throws IOException, ProtocolException;
}
