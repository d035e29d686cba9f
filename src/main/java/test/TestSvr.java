/*
 * Server plugin that logs each connect, request and disconnect and uses itself as the session
 * object. It answers every request with the same preallocated buffer.
 */
package test;

import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPluginData;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;

import java.net.InetAddress;

public class TestSvr implements ITcpsvrPlugin {
	public void onInit(ServiceConfig config) {
	}

	/**
	 * 1024*1000*10 = 10,240,000 bytes, allocated once per plugin instance and handed to every
	 * reply.
	 */
	byte[] outdat = new byte[1024*1000*10];
	public Object onConnect(InetAddress clientIp) {
		System.out.println("再 onConnect 处理函数中 ");
		return this;
	}

	public void setServer(ITcpServer s) {
	}

	public int process(Object session, int cmd, byte[] in, ITcpsvrPluginData out) {
		System.out.println("再 process 处理函数中 ");
		String s = new String(in);
		System.out.println("CMD = " + cmd);
		System.out.println(" IN = " + s);
		out.set(outdat);
		// Returns 0 whatever the command or input.
		return 0;
	}

	public void onDisConnect(Object session) {
		System.out.println("再 onDisConnect 处理函数中 ");
	}

	public int onFinal() {
		System.out.println("再 onFinal 处理函数中 ");
		return 0;
	}

}
