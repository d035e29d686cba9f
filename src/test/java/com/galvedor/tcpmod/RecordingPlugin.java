/*
 * A module whose callbacks save the configuration, server and arguments into static fields, so a
 * test can read them after the launcher's main returns; process echoes its input.
 */
package com.galvedor.tcpmod;

import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin2;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPluginData;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;

import java.net.InetAddress;

/**
 * A module for the launcher tests, from the test class path: keeps what the launcher hands it.
 */
public class RecordingPlugin implements ITcpsvrPlugin2 {
	/**
	 * Static fields hold only the latest launch's values; each later launch overwrites them.
	 */
	static ServiceConfig config;
	static ITcpServer server;
	static String[] args;

	public void setServer(ITcpServer s) {
	}

	public void onInit(ServiceConfig cfg) {
		config = cfg;
	}

	public void onInit2(ITcpServer s, String[] a) {
		server = s;
		args = a;
	}

	public Object onConnect(InetAddress clientIp) {
		return clientIp;
	}

	public int process(Object userDat, int cmd, byte[] in, ITcpsvrPluginData out) {
		out.set(in);
		return 0;
	}

	public void onDisConnect(Object obj) {
	}

	public int onFinal() {
		return 0;
	}
}
