// Stand-in for the module a deployment puts into tcpmod.jar, which is not part of this project.
// The build puts it into target/tcpmod.jar alone, so the launcher loads it from there. It prints
// what the launcher hands it and answers each command with its own input.
package com.galvedor.tcpmod;

import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin2;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPluginData;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;
import com.galvedor.net.tcpsvr.svr.ServiceConfigImpl;

import java.net.InetAddress;
import java.util.Arrays;

public class TcpmodServer implements ITcpsvrPlugin2 {
	ITcpServer server = null;

	public void setServer(ITcpServer server) {
		this.server = server;
	}

	public void onInit(ServiceConfig cfg) {
		System.out.println("TcpmodServer onInit: "
				+ (cfg instanceof ServiceConfigImpl ? ((ServiceConfigImpl) cfg).getProp() : cfg));
	}

	public void onInit2(ITcpServer server, String[] args) {
		System.out.println("TcpmodServer onInit2: " + Arrays.toString(args) + ", "
				+ server.getThreadNum() + " working threads");
	}

	public Object onConnect(InetAddress clientIp) {
		System.out.println("TcpmodServer onConnect: " + clientIp);
		return clientIp;
	}

	public int process(Object session, int cmd, byte[] in, ITcpsvrPluginData out) {
		System.out.println("TcpmodServer process: command " + cmd + " from " + session);
		out.set(in);
		return 0;
	}

	public void onDisConnect(Object session) {
		System.out.println("TcpmodServer onDisConnect: " + session);
	}

	public int onFinal() {
		System.out.println("TcpmodServer onFinal");
		return 0;
	}
}
