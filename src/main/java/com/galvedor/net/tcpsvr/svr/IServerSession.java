/*
 * Per-connection session: it consumes received bytes, fills outgoing buffers, and reports through
 * isWantRead, isWantWrite and isWantClose what it needs next.
 */
package com.galvedor.net.tcpsvr.svr;

import com.galvedor.net.tcpsvr.Data;

import java.nio.ByteBuffer;

public interface IServerSession
{
    public abstract void onRecv(
        IServerPlugin plugin,ByteBuffer buf);

    public abstract void onWrite(
        IServerPlugin plugin,ByteBuffer buf);

    public abstract void onAfterWrite(
        IServerPlugin plugin,ByteBuffer buf);

    public abstract boolean isWantWrite();

    public abstract boolean isWantRead();

    public abstract boolean isWantClose();

    public abstract void onClose(IServerPlugin plugin);

    public abstract int process(int cmd, byte[] in, Data out);

    public abstract void setWantClose();
}
