/*
 * Blocking TCP client that sends one framed request and reads one framed reply on each execute
 * call. connect opens a blocking SocketChannel with a timeout. execute goes through an installed
 * ClientAttach if there is one, and otherwise to _execute, which writes a Protocol header, then
 * the payload in chunks, then reads the reply header and body. The r1 and r2 fields from each
 * reply are stored and echoed in the next request, and a nonzero server result is kept for
 * getRemoteError. close sends command -1 before closing the channel.
 */
package com.galvedor.net.tcpsvr.cli;

import com.galvedor.net.tcpsvr.Data;
import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.Protocol;
import com.galvedor.net.tcpsvr.ProtocolException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class TcpClient
    implements ITcpClient
{
    private SocketChannel _socket = null;
    /**
     * When set, execute delegates to it and passes this client; _execute and the four-argument
     * execute with false bypass it.
     */
    ClientAttach attach=null;

    String ipaddr=null;
    int port=0;
    int _remoteErr=0;
    /**
     * r1 and r2 are copied from each reply header and written into the next request header; both
     * start at zero.
     */
    int r1 = 0;
    int r2 = 0;
    private void setRemoteError(int e)
    {
        _remoteErr=e;
    }

    public void connect(SocketAddress ipAddr)
        throws IOException,ProtocolException
    {
        // MAX_CONNECT_TIMEOUT is inherited from ITcpClient.
        connect(ipAddr,MAX_CONNECT_TIMEOUT);
    }

    public void connect(String ipAddr,int port) 
        throws IOException, ProtocolException
    {
        SocketAddress addr=new InetSocketAddress(ipAddr,port);
        connect(addr);
    }

    public void close()
        throws ProtocolException, IOException
    {
        if(_socket != null)
        {
            try
            {
                // Command -1 is sent without reading a reply, and it goes through the attach when
                // one is set; the finally closes the channel even if that call throws.
                execute(-1,null,null);
            }finally
            {
                _socket.close();
            }
        }
    }

    public int execute(int cmd,byte[] in,Data out)
        throws IOException, ProtocolException
    {
        if(attach!=null)
            return attach.execute(this,cmd,in,out);
        else
            return _execute(cmd,in,out);
    }

    private static final int MAX_BUF_SIZE=2048;

    public int _execute(int cmd,byte[] in,Data out)
        throws IOException,ProtocolException
    {
        // Cleared first so that getRemoteError reports only this call's server result.
        setRemoteError(0);
        int[] header=Protocol.createClientHeader();
        int length=0;
        if(in!=null)
            length=in.length;
        int wantSend=0;
        int hasSend=0;
        int chunk=0;
        Protocol.setCmdId(header,cmd);
        Protocol.setLength(header,length);
        Protocol.setR1(header,r1);
        Protocol.setR2(header,r2);

        SocketChannel channel=_socket;
        wantSend=length;

        ByteBuffer sendBuf=ByteBuffer.allocate(MAX_BUF_SIZE);
        // The P_OFFSET_MAX header ints are written in ByteBuffer's default big-endian order.
        for(int i=0;i<Protocol.P_OFFSET_MAX;i++)
            sendBuf.putInt(header[i]);
        sendBuf.flip();
        // On a blocking channel the write returns only after the whole buffer has been sent.
        channel.write(sendBuf);

        // command -1 announces the disconnect and expects no reply
        if(cmd==-1)
        {
            return 0;
        }

        sendBuf.clear();
        // The payload goes out in slices of at most MAX_BUF_SIZE; for example, a 5000-byte request
        // is sent as 2048, 2048 and 904 bytes.
        while(hasSend<wantSend)
        {
            chunk=Math.min(MAX_BUF_SIZE,wantSend-hasSend);
            sendBuf.clear();
            sendBuf.put(in,hasSend,chunk);
            sendBuf.flip();
            channel.write(sendBuf);
            hasSend+=chunk;
        }
        Socket socket=_socket.socket();
        InputStream stream=socket.getInputStream();
        byte[] _header=new byte[Protocol.P_OFFSET_MAX_BYTE_SIZE];
        int hasread=0;
        int wantread=0;

        // read may return fewer bytes than asked, so the offset advances by n until the whole
        // header is in.
        while(hasread<_header.length)
        {
            int n=stream.read(
                _header,hasread,_header.length-hasread);
            if(n<0)
                throw new EOFException("the server closed the connection");
            hasread+=n;
            // Once the header is full it is validated and decoded; r1 and r2 are taken even when
            // the result is an error.
            if(hasread==Protocol.P_OFFSET_MAX_BYTE_SIZE)
            {
                if(!Protocol.checkServerData(_header))
                    throw new ProtocolException("无效的网络协议");
                int[] _header2=
                    Protocol.byteArrayToInt(_header);
                wantread=Protocol.getLength(_header2);
                int result=Protocol.getResult(_header2);
                r1 = Protocol.getR1(_header2);
                r2 = Protocol.getR2(_header2);
                if(result!=0)
                {
                    setRemoteError(result);
                    // A nonzero result returns -23 without reading a body, and the server's code
                    // is kept for getRemoteError.
                    return -23;
                }
                break;
            }
        }

        // out is set on every successful reply, so it must be non-null for any command other than
        // -1.
        if(wantread==0)
        {
            out.set(null);
            return 0;
        }

        byte[] _dat=new byte[wantread];

        hasread=0;

        // An end of stream before wantread bytes have arrived raises EOFException.
        while(hasread<wantread)
        {
            int n=stream.read(_dat,hasread,wantread-hasread);
            if(n<0)
                throw new EOFException("the server closed the connection");
            hasread+=n;
        }
        out.set(_dat);

        return 0;
    }

    public int getRemoteError()
    {
        return _remoteErr;
    }
    public void setAttach(ClientAttach attach)
    {
        this.attach=attach;
    }
    /**
     * Passing false skips the attach, so a ClientAttach can call back into this client without
     * reaching itself again.
     */
    public int execute(int cmd,byte[] in,Data out,boolean useattach)
            throws IOException,ProtocolException
    {
        if(useattach)
            return execute(cmd,in,out);
        else
            return _execute(cmd,in,out);
    }

    public void connect(SocketAddress ipAddr,int timeout)
        throws IOException,ProtocolException
    {
        // a connected channel cannot connect again, so a second connect closes it and opens a new one
        if(_socket!=null)
            _socket.close();
        _socket=SocketChannel.open();
        _socket.configureBlocking(true);
        // A timeout of zero or less is replaced by MAX_CONNECT_TIMEOUT instead of being passed to
        // Socket.connect.
        if(timeout<=0)timeout=MAX_CONNECT_TIMEOUT;
        _socket.socket().connect(ipAddr,timeout);
        // Clears any remote error left over from an earlier connection.
        setRemoteError(0);
    }

}
