package com.galvedor.net.tcpsvr;

import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPluginData;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Servers on loopback for the tests: a plugin that echoes, and command 13 that fails with 7.
 */
public class TestServers implements ITcpsvrPlugin {
	public static final int FAILING_COMMAND = 13;
	public static final int FAILURE = 7;

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Serves with this echo plugin on a free port, on a daemon thread; returns the port.
	 */
	public static int start(ITcpServer server) throws Exception {
		return start(server, freePort());
	}

	public static int start(final ITcpServer server, final int port) throws Exception {
		server.setTcpsvrPlugin(new TestServers());
		server.setThreadNumber(2);
		server.initServer(null, port);
		Thread t = new Thread(() -> {
			try {
				server.startServer(null, port);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		return port;
	}

	public static ITcpClient connect(int port) throws Exception {
		ITcpClient c = Tcp.createTcpClient();
		c.connect(new InetSocketAddress("127.0.0.1", port));
		return c;
	}

	/**
	 * Executes cmd with text and returns the reply as text; the result must be 0.
	 */
	public static String call(ITcpClient c, int cmd, String text) throws Exception {
		Data d = new Data();
		int ret = c.execute(cmd, text.getBytes("utf-8"), d);
		if (ret != 0)
			throw new AssertionError("command " + cmd + " returned " + ret + ", remote " + c.getRemoteError());
		return d.dat == null ? null : new String(d.dat, "utf-8");
	}

	public void setServer(ITcpServer server) {
	}

	public void onInit(ServiceConfig cfg) {
	}

	public Object onConnect(InetAddress clientIp) {
		return clientIp;
	}

	public int process(Object userDat, int cmd, byte[] in, ITcpsvrPluginData out) {
		out.set(in);
		return cmd == FAILING_COMMAND ? FAILURE : 0;
	}

	public void onDisConnect(Object obj) {
	}

	public int onFinal() {
		return 0;
	}
}
