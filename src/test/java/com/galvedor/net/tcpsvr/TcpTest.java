package com.galvedor.net.tcpsvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

public class TcpTest {
	@Test
	public void plainRoundTripAndRemoteError() throws Exception {
		ITcpServer server = Tcp.createTcpServer();
		ITcpClient client = TestServers.connect(TestServers.start(server));
		try {
			assertEquals("<user/>", TestServers.call(client, 10004, "<user/>"));
			Data d = new Data();
			assertEquals(-23, client.execute(TestServers.FAILING_COMMAND, "x".getBytes(), d));
			assertEquals(TestServers.FAILURE, client.getRemoteError());
			assertEquals("again", TestServers.call(client, 1, "again"));
			assertEquals(0, client.getRemoteError());
		} finally {
			client.close();
			server.close();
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
		wrongTag[7] ^= 1;
		assertFalse(Protocol.checkClientData(wrongTag));
		assertFalse(Protocol.checkClientData(new byte[Protocol.P_OFFSET_MAX_BYTE_SIZE - 4]));
		assertTrue(Protocol.checkClientData(ByteBuffer.wrap(client)));
		assertFalse(Protocol.checkServerData(ByteBuffer.wrap(client)));

		int[] h = Protocol.createServerHeader();
		Protocol.setCmdId(h, 10004);
		Protocol.setResult(h, -5);
		Protocol.setLength(h, 300);
		int[] back = Protocol.byteArrayToInt(header(h));
		assertEquals(10004, Protocol.getCmdId(back));
		assertEquals(-5, Protocol.getResult(back));
		assertEquals(300, Protocol.getLength(back));
	}

	@Test(expected = ProtocolException.class)
	public void headerBytesMustBeWholeInts() throws Exception {
		Protocol.byteArrayToInt(new byte[6]);
	}

	static byte[] header(int[] h) {
		ByteBuffer b = ByteBuffer.allocate(h.length * 4);
		for (int i : h)
			b.putInt(i);
		return b.array();
	}
}
