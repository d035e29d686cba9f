/*
 * Puts an authentication layer in front of a plain TCP server. The constructor gets the inner
 * server from Tcp.createTcpServer and loads an AuthPacket with the key, root certificate and auth
 * type. setTcpsvrPlugin hands the caller's plugin to the AuthPacket and registers the AuthPacket
 * as the inner server's plugin, so the inner server talks only to the AuthPacket. Every other
 * server call passes straight to the inner server.
 */
package com.galvedor.net.tcpsvr;

import com.galvedor.net.tcpsvr.auth.AuthPacket;
import com.galvedor.net.tcpsvr.auth.ICryptKey;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;

import java.net.InetAddress;
import java.util.List;

public class AuthTcpServer implements ITcpServer {

	ITcpServer _server = null;
	AuthPacket _authPacket=null;

	public AuthTcpServer(int authType, ICryptKey cryptKey, byte[] rootCert) {
		if (_server == null) {
			_server = Tcp.createTcpServer();
		}

		setCryptKey(authType, cryptKey, rootCert);
	}

	/**
	 * An existing AuthPacket is reused, so a repeat call replaces its key, root and type in place.
	 */
	protected void setCryptKey(int authType, ICryptKey cryptKey, byte[] rootCert) { // 设置加密值
		if(_authPacket == null){
			_authPacket = new AuthPacket();
		}
		
		_authPacket.getCrypt().setCrypt(cryptKey);
		_authPacket.setRoot(rootCert);

		_authPacket.setAuthType(authType);
	}

	public void close() {
		_server.close();
	}

	public void setTcpsvrPlugin(ITcpsvrPlugin plugin) {
		_authPacket.setPlugin(plugin);
		_server.setTcpsvrPlugin(_authPacket);
	}

	public void setThreadNumber(int newVal) {
		_server.setThreadNumber(newVal);
	}

	public void startServer(ServiceConfig cfg, int port) throws Exception {
		_server.startServer(cfg, port);
	}

	public int getPort() {
		return _server.getPort();
	}

	public int getThreadNum() {
		return _server.getThreadNum();
	}

	public void setThreadNum(int val) {
		_server.setThreadNum(val);
	}

	public List getWorkThreads() {
		return _server.getWorkThreads();
	}

	public InetAddress getHost() {
		return _server.getHost();
	}

	/**
	 * Any type but AUTH_TYPE_NONE counts, so AUTH_TYPE_CLIENT (1) alone gives true.
	 */
	public boolean isAuth() {
		if(_authPacket.getAuthType() == Tcp.AUTH_TYPE_NONE)
			return false;
		return true;
	}

	public void initServer(ServiceConfig cfg, int port) throws Exception {
		_server.initServer(cfg, port);
	}

}
