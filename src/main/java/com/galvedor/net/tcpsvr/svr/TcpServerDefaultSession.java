/*
 * Server-side state machine for one connection's request and reply framing. onRecv is fed
 * successive buffers and gathers a header, then a body of the length the header gives; once the
 * body is complete it calls the plugin's process and switches to writing. onWrite fills outgoing
 * buffers with a server header and the reply bytes, and when all are sent, onWrite or onAfterWrite
 * switch back to reading and reset the per-request CommData. The server reads the action field
 * through the isWant methods; a command of -1 or a bad header sets it to close.
 */
package com.galvedor.net.tcpsvr.svr;

import com.galvedor.net.tcpsvr.Data;
import com.galvedor.net.tcpsvr.Protocol;

import java.nio.ByteBuffer;

public class TcpServerDefaultSession implements IServerSession
{
                /**
                 * Opaque per-client object from the wrapped plugin, passed back on each process
                 * call.
                 */
                Object userDat=null;

                public Object getUserDat()
                {
    return userDat;
}

                public TcpServerDefaultSession(Object o)
                {
    userDat=o;
}


                /**
                 * Zero until one of the setters runs, so all three isWant methods return false for
                 * a new session.
                 */
                int action = 0;
                static final int ACTION_READ = 1;
                static final int ACTION_WRITE = 2;
                static final int ACTION_CLOSE = 3;

                public void setWantClose()
    {
    action = ACTION_CLOSE;
}
  protected void setWantRead()
    {
    action = ACTION_READ;
}
  protected void setWantWrite()
    {
    action = ACTION_WRITE;
}

                /**
                 * Holds the request in progress and its reply; clear resets it between requests.
                 */
                class CommData
                {
    public void clear()
        {
        cmd = 0;
        ret = 0;
        out.dat = null;
        _dat = null;
        headRead = 0;
        wantedLength = 0;
        hasReadLength = 0;
        hasSendLength = 0;
        wantedSendLength = 0;
        isSendHeader = 0;
    }

                    /**
                     * Raw header bytes, filled across calls until headRead reaches their full
                     * size.
                     */
                    public byte[] _head = new byte[Protocol.P_OFFSET_MAX_BYTE_SIZE];
                    public int[] _head2 = new int[Protocol.P_OFFSET_MAX];
                    public int cmd = 0;
                    public int ret;
                    public Data out = new Data();
                    public byte[]_dat = null;
                    public int headRead = 0;
                    public int wantedLength = 0;
                    public int hasReadLength = 0;
                    public int hasSendLength = 0;
                    public int wantedSendLength = 0;
                    /**
                     * 0 until onWrite has put this reply's header into a buffer, then 1 until
                     * clear.
                     */
                    public int isSendHeader = 0;
}

                private CommData _dat = null;

                public boolean isWantClose()
     {

    if(action == ACTION_CLOSE)
        return true;
    else
        return false;
}

                public boolean isWantRead()
{
    if(action == ACTION_READ)
        return true;
    else
        return false;
}

                public boolean isWantWrite()
{
    if(action == ACTION_WRITE)
        return true;
    else
        return false;
}

                public void onClose(IServerPlugin plugin)
{
    // Drops the pending request; a later onRecv starts a fresh CommData.
    if(_dat != null)
    {
        _dat.clear();
        _dat = null;
    }
}

                public void onRecv(IServerPlugin plugin, ByteBuffer buf)
{
    int hasRead = 0;
    if(_dat == null)
        _dat = new CommData();
    // collect the 44-byte header first, possibly over several calls
    if(_dat.headRead < Protocol.P_OFFSET_MAX_BYTE_SIZE)
    {
        int offset = Protocol.P_OFFSET_MAX_BYTE_SIZE - _dat.headRead;
        int readLng = 0;
        // buf.limit() is used as the byte count, so buf must arrive flipped with position 0; with
        // headRead at 10, at most P_OFFSET_MAX_BYTE_SIZE - 10 bytes are taken and the rest is left
        // for the body.
        if(buf.limit() < offset)
            readLng = buf.limit();
        else
            readLng = offset;
        buf.get(_dat._head, _dat.headRead, readLng);
        _dat.headRead += readLng;
        hasRead = readLng;
    }
    if(_dat.headRead < Protocol.P_OFFSET_MAX_BYTE_SIZE)
        return;
    // A null body array means the header has not been decoded yet for this request.
    if(_dat._dat == null)
    {
        if(!Protocol.checkClientData(_dat._head))
        {
            setWantClose();
            System.out.println("协议错误");
            return;
        }
        try
        {
            _dat._head2 = Protocol.byteArrayToInt(_dat._head);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            setWantClose();
            System.out.println("协议错误");
            return;
        }
        _dat.cmd = Protocol.getCmdId(_dat._head2);
        // -1 is the client's disconnect notice; it has no body and gets no reply.
        if(_dat.cmd == -1)
        {
            setWantClose();
            return;
        }
        _dat.wantedLength = Protocol.getLength(_dat._head2);
        if(_dat.wantedLength > 0)
            _dat._dat = new byte[_dat.wantedLength];
    }
    // If an earlier call already completed the body, nothing is read and the session goes back to
    // reading.
    if(_dat.hasReadLength >= _dat.wantedLength && _dat.wantedLength != 0)
    {
        setWantRead();
        return;
    }
    if(_dat.wantedLength != 0)
    {
        // hasRead leaves out the header bytes taken from this buffer; for a 100-byte body, a
        // buffer holding the header plus 30 body bytes supplies 30 now and leaves 70 for later
        // calls.
        int gets = Math.min(buf.limit() - hasRead, _dat._dat.length - _dat.hasReadLength);
        try
        {
            buf.get(_dat._dat, _dat.hasReadLength, gets);
        }
        catch(IndexOutOfBoundsException e)
        {
            System.out.println("接受到来了异常");
            System.out.println(" dat.dat = " + (_dat._dat == null ? "null" : "not null"));
            System.out.println(" _dat.hasReadLength = " + _dat.hasReadLength);
            System.out.println(" buf.limit() = " + buf.limit());
            System.out.println(" hasRead = " + hasRead);
            e.printStackTrace();
            throw e;
        }
        _dat.hasReadLength += gets;
    }
    // This is also true at once for a zero-length body, in which case process receives null input.
    if(_dat.hasReadLength >= _dat.wantedLength)
    {
        try
        {
            TcpServerDefaultPlugin p = (TcpServerDefaultPlugin)plugin;
            _dat.ret = p.process(this, _dat.cmd, _dat._dat, _dat.out);
            // With a nonzero result, wantedSendLength stays 0, so no body bytes are sent.
            if(_dat.ret != 0)
            {
                _dat.hasSendLength = 0;
                _dat.wantedSendLength = 0;
                setWantWrite();
                return;
            }
        } catch(Exception e)
        {
            // An exception from the plugin becomes result -1 with empty output, and a reply is
            // still sent.
            _dat.ret = -1;
            _dat.out.set(null);
        }
        setWantWrite();
        _dat.hasSendLength = 0;
        // The full reply length; onWrite may need several buffers to send it.
        _dat.wantedSendLength = _dat.out.length();
        return;
    }
}

                public void onWrite(IServerPlugin plugin, ByteBuffer buf)
{
    int hasSet = 0;
    // The header goes only into the first buffer of a reply, and hasSet records how much space it
    // used.
    if(_dat.isSendHeader == 0)
    {
        int header[] = Protocol.createServerHeader();
        Protocol.setCmdId(header, _dat.cmd);
        Protocol.setLength(header, _dat.out.length());
        Protocol.setResult(header, _dat.ret);
        for(int i = 0; i < header.length; i++)
            buf.putInt(header[i]);

        _dat.isSendHeader = 1;
        hasSet = Protocol.P_OFFSET_MAX_BYTE_SIZE;
    }
    if(_dat.hasSendLength < _dat.wantedSendLength)
    {

        // Body bytes fill the rest of the buffer's capacity, which assumes buf starts empty at
        // position 0.
        int setm = Math.min(buf.capacity() - hasSet, _dat.wantedSendLength - _dat.hasSendLength);
        buf.put(_dat.out.dat, _dat.hasSendLength, setm);
        _dat.hasSendLength += setm;
    } else
    {
        // With nothing left to send, the session resets here and goes back to reading.
        setWantRead();
        _dat.clear();
    }
}

                public int process(int cmd, byte[] in, Data out)
{
    return 0;
}

                public void onAfterWrite(IServerPlugin plugin, ByteBuffer buf)
{
    // Runs after a buffer has been written: once every body byte is out, the session resets and
    // reads, otherwise it asks for another write; a header-only reply finishes after its first
    // buffer.
    if(_dat.hasSendLength >= _dat.wantedSendLength)
    {
        setWantRead();
        _dat.clear();
        return;
    }
    setWantWrite();
}






}
