/*
 * Runs the example programs. TestClient talks to a server on port 9008 at the host property,
 * getCertFromFile reads a small file, and Main serves on port 1002 from a background thread.
 */
package test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galvedor.net.tcpsvr.Data;
import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.TestServers;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ExamplesTest {
	@Test
	public void testClientWritesTheReplyToItsFile() throws Exception {
		ITcpServer server = Tcp.createTcpServer();
		TestServers.start(server, 9008);
		File out = new File("d:\\a.xml");
		System.setProperty("host", "127.0.0.1");
		try {
			TestClient.main(new String[0]);
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <user> <name value=\"aaaaaa\" />"
					+ "<pass value=\"+pYpSuRPFudfvRT+\" /></user>", new String(Files.readAllBytes(out.toPath())));
		} finally {
			out.delete();
			System.clearProperty("host");
			server.close();
		}
	}

	@Test
	public void getCertFromFileReadsTheFile() throws Exception {
		File cert = File.createTempFile("root", ".cer");
		try {
			byte[] der = { 0x30, (byte) 0x82, 1, 2, 3 };
			Files.write(cert.toPath(), der);
			assertArrayEquals(der, Main.getCertFromFile(cert.getPath()));
			assertArrayEquals(der, TestClient.getCertFromFile(cert.getPath()));
		} finally {
			cert.delete();
		}
	}

	@Test
	public void mainServesTestSvrOnPort1002() throws Exception {
		Thread t = new Thread(() -> Main.main(new String[0]));
		// A daemon thread can't keep the JVM alive after the tests, whether or not Main.main
		// returns.
		t.setDaemon(true);
		t.start();
		ITcpClient client = null;
		// Retries every 100 ms until Main is listening; the 51st failure, after about five seconds
		// of sleeps, rethrows the IOException.
		for (int i = 0; client == null; i++) {
			try {
				client = TestServers.connect(1002);
			} catch (java.io.IOException e) {
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
		Data d = new Data();
		assertEquals(0, client.execute(10004, "<user/>".getBytes(), d));
		// 1024 * 1000 * 10 is 10,240,000 bytes of reply to a 7 byte request.
		assertEquals(1024 * 1000 * 10, d.length());
		client.close();
	}
}
