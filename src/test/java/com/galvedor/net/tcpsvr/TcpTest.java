/*
 * Tests the unauthenticated server and client over loopback sockets: echo round trips and a
 * failing command, connecting a second time, replies through one-byte socket buffers, replies that
 * a server cuts short, and the header helpers of Protocol. Each test starts its own server through
 * TestServers and closes it in finally. The raw-socket tests build their header bytes with header.
 */
package com.galvedor.net.tcpsvr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvedor.net.tcpsvr.svr.TcpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class TcpTest {
	@Test
	public void plainRoundTripAndRemoteError() throws Exception {
		ITcpServer server = Tcp.createTcpServer();
		ITcpClient client = TestServers.connect(TestServers.start(server));
		try {
			assertEquals("<user/>", TestServers.call(client, 10004, "<user/>"));
			Data d = new Data();
			// Command 13 makes the echo plugin return 7. The test expects execute to return -23
			// and getRemoteError to report the plugin's 7.
			assertEquals(-23, client.execute(TestServers.FAILING_COMMAND, "x".getBytes(), d));
			assertEquals(TestServers.FAILURE, client.getRemoteError());
			// A later call that succeeds must reset getRemoteError to 0, so the error reflects
			// only the last command.
			assertEquals("again", TestServers.call(client, 1, "again"));
			assertEquals(0, client.getRemoteError());
		} finally {
			client.close();
			server.close();
		}
	}

	@Test
	public void secondConnectReconnects() throws Exception {
		ITcpServer server = Tcp.createTcpServer();
		int port = TestServers.start(server);
		ITcpClient client = TestServers.connect(port);
		try {
			assertEquals("first", TestServers.call(client, 1, "first"));
			// Calling connect on a client that is already connected must leave it usable, and the
			// next call must still be answered.
			client.connect(new InetSocketAddress("127.0.0.1", port));
			assertEquals("second", TestServers.call(client, 1, "second"));
		} finally {
			client.close();
			server.close();
		}
	}

	@Test(timeout = 10000)
	public void replyThroughSmallSocketBuffersArrivesWhole() throws Exception {
		// buffers smaller than one write make the socket take only part of it
		ITcpServer server = new TcpServer() {
			protected void addAcceptSocket(Socket s) {
				try {
					s.setSendBufferSize(1);
				} catch (SocketException e) {
					throw new RuntimeException(e);
				}
				super.addAcceptSocket(s);
			}
		};
		int port = TestServers.start(server);
		try (Socket s = new Socket()) {
			s.setReceiveBufferSize(1);
			s.connect(new InetSocketAddress("127.0.0.1", port));
			// Seed 1 gives the same data on every run, so any failure can be repeated.
			byte[] in = new byte[200000];
			new Random(1).nextBytes(in);
			int[] h = Protocol.createClientHeader();
			Protocol.setCmdId(h, 10004);
			Protocol.setLength(h, in.length);
			s.getOutputStream().write(header(h));
			s.getOutputStream().write(in);
			// The reply is read as a 44-byte header followed by the echoed body. readFully blocks
			// until every byte arrives, so a lost tail shows up as the 10 second timeout.
			byte[] reply = new byte[44 + in.length];
			new DataInputStream(s.getInputStream()).readFully(reply);
			assertEquals(in.length, Protocol.getLength(Protocol.byteArrayToInt(Arrays.copyOf(reply, 44))));
			assertArrayEquals(in, Arrays.copyOfRange(reply, 44, reply.length));
		} finally {
			server.close();
		}
	}

	@Test(timeout = 10000)
	public void replyCutShortByTheServerFails() throws Exception {
		// The server header announces a 10-byte body. The first cutShort call sends 20 header
		// bytes. The second sends the whole header and 3 body bytes, leaving the body 7 bytes
		// short.
		int[] h = Protocol.createServerHeader();
		Protocol.setLength(h, 10);
		byte[] head = header(h);
		cutShort(head, 20);
		cutShort(head, head.length + 3);
	}

	/** A server that sends the first n bytes of the reply head, then 0s, and closes. */
	static void cutShort(final byte[] head, final int n) throws Exception {
		try (final ServerSocket ss = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try (Socket s = ss.accept()) {
					InputStream is = s.getInputStream();
					// Reads the 44 + 1 bytes that the test's one-byte request is expected to take
					// before it answers.
					for (int i = 0; i < 44 + 1; i++)
						is.read();
					OutputStream os = s.getOutputStream();
					// Math.min and Math.max split n between the header and zero fill. For n=20 no
					// zeros are sent. For n=head.length+3, 3 zeros follow the header.
					os.write(head, 0, Math.min(n, head.length));
					os.write(new byte[Math.max(0, n - head.length)]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			t.start();
			ITcpClient client = TestServers.connect(ss.getLocalPort());
			try {
				client.execute(1, "x".getBytes(), new Data());
				fail("reply of " + n + " bytes taken");
			} catch (IOException expected) {
			}
			// Waits for the serving thread to finish before the ServerSocket closes and the next
			// case starts.
			t.join();
		}
	}

	@Test
	public void protocolHeaderChecks() throws Exception {
		byte[] client = header(Protocol.createClientHeader());
		byte[] server = header(Protocol.createServerHeader());
		assertTrue(Protocol.checkClientData(client));
		assertTrue(Protocol.checkServerData(server));
		assertFalse(Protocol.checkServerData(client));
		assertFalse(Protocol.checkClientData(server));

		byte[] wrongTag = header(Protocol.createClientHeader());
		// Byte 7 lies in the second int of the header, so one flipped bit there must fail the
		// check.
		wrongTag[7] ^= 1;
		assertFalse(Protocol.checkClientData(wrongTag));
		assertFalse(Protocol.checkClientData(new byte[Protocol.P_OFFSET_MAX_BYTE_SIZE - 4]));
		assertTrue(Protocol.checkClientData(ByteBuffer.wrap(client)));
		assertFalse(Protocol.checkServerData(ByteBuffer.wrap(client)));

		int[] h = Protocol.createServerHeader();
		Protocol.setCmdId(h, 10004);
		Protocol.setResult(h, -5);
		Protocol.setLength(h, 300);
		// Converting to bytes and back must keep the command id, a negative result and the length.
		int[] back = Protocol.byteArrayToInt(header(h));
		assertEquals(10004, Protocol.getCmdId(back));
		assertEquals(-5, Protocol.getResult(back));
		assertEquals(300, Protocol.getLength(back));
	}

	@Test(expected = ProtocolException.class)
	public void headerBytesMustBeWholeInts() throws Exception {
		// 6 is not a multiple of 4, so the conversion must throw ProtocolException.
		Protocol.byteArrayToInt(new byte[6]);
	}

	static byte[] header(int[] h) {
		// Allocates 4 bytes per int. ByteBuffer writes big-endian unless told otherwise.
		ByteBuffer b = ByteBuffer.allocate(h.length * 4);
		for (int i : h)
			b.putInt(i);
		return b.array();
	}
}
