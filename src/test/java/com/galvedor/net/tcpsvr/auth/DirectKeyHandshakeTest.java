package com.galvedor.net.tcpsvr.auth;

import static org.junit.Assert.assertEquals;

import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.TestServers;

import org.junit.Test;

/**
 * Runs in a JVM of its own (see the pom), where no factory has registered the "BC" provider that
 * Pkcs12CryptKey.decrypt needs.
 */
public class DirectKeyHandshakeTest {
	@Test
	public void keysBuiltWithoutTheFactoryDecrypt() throws Exception {
		TestPki pki = new TestPki("root");
		ITcpServer server = Tcp.createTcpServer(Tcp.AUTH_TYPE_ALL, pki.key("server"), pki.root);
		ITcpClient client = TestServers.connect(TestServers.start(server));
		try {
			Tcp.attach(client, pki.key("client"), pki.root);
			assertEquals("direct", TestServers.call(client, 10004, "direct"));
		} finally {
			client.close();
			server.close();
		}
	}
}
