/*
 * Server contract met by the factory's TcpServer and by AuthTcpServer, which forwards every method
 * except setTcpsvrPlugin and isAuth to an inner ITcpServer.
 */
package com.galvedor.net.tcpsvr;

import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;

import java.net.InetAddress;
import java.util.List;

public interface ITcpServer {
	public void setThreadNumber(int newVal);

	public void setTcpsvrPlugin(ITcpsvrPlugin plugin);

	public void close();

	public void startServer(ServiceConfig cfg, int port)
			throws Exception;
	
	public void initServer(ServiceConfig cfg , int port) 
	throws Exception ;

	public int getPort();

	public InetAddress getHost();

	public int getThreadNum();

	public void setThreadNum(int val);

	public List getWorkThreads();

	public boolean isAuth();
}
