/*
 * Client contract: connect to an endpoint, optionally within a timeout, then send a command id and
 * payload through execute, which fills the given Data and returns an int. Tcp.attach authenticates
 * a client and then stores the result through setAttach.
 */
package com.galvedor.net.tcpsvr;

import com.galvedor.net.tcpsvr.cli.ClientAttach;

import java.io.IOException;
import java.net.SocketAddress;

public interface ITcpClient {
	final public static int MAX_CONNECT_TIMEOUT = 10000; // 10秒钟超时
	
	public void connect(SocketAddress endpoint) throws IOException,ProtocolException;
	public void connect(SocketAddress endpoint,int timeout) throws IOException,ProtocolException;
	
	public void close() throws ProtocolException,IOException;

	public int execute(int cmdId, byte[] send, Data recv) throws IOException,ProtocolException;

	public int execute(int cmdId, byte[] send, Data recv, boolean checkResult)
			throws IOException,ProtocolException;

	public int getRemoteError();
	
	/**
	 * 设置认证接口
	 * @param attach
	 */
	public void setAttach(ClientAttach attach);
}
