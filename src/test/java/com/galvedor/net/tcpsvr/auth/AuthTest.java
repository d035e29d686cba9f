/*
 * Runs the authenticated handshake end to end over loopback with keys from TestPki. It covers
 * every auth type against attached and plain clients, certificates from a foreign root, a key that
 * signs with one key but shows another key's certificate, CSP keys on both sides, and auth config
 * files. keys builds the keys once per class, and each test makes its own server and closes
 * everything in finally. refused expects Tcp.attach to throw a given exception type, and badConfig
 * expects createAuthTcpServer to throw a RuntimeException.
 */
package com.galvedor.net.tcpsvr.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvedor.exceptions.PublicKeyVerifyWrongSourceException;
import com.galvedor.net.tcpsvr.Data;
import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.ProtocolException;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.TestServers;
import com.galvedor.net.tcpsvr.auth.csp.CspCrypt;
import com.galvedor.net.tcpsvr.auth.pkcs12.Pkcs12CryptKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AuthTest {
	static TestPki pki;
	static ICryptKey serverKey;
	static ICryptKey clientKey;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void keys() throws Exception {
		pki = new TestPki("root");
		serverKey = pki.key("server");
		clientKey = pki.key("client");
	}

	static ITcpClient attach(int port, ICryptKey key, byte[] root) throws Exception {
		ITcpClient c = TestServers.connect(port);
		Tcp.attach(c, key, root);
		return c;
	}

	@Test
	public void everyAuthTypeEncryptsAbove10000AndNotBelow() throws Exception {
		// Takes every int from AUTH_TYPE_NONE to AUTH_TYPE_ALL as an auth type.
		for (int type = Tcp.AUTH_TYPE_NONE; type <= Tcp.AUTH_TYPE_ALL; type++) {
			ITcpServer server = Tcp.createTcpServer(type, serverKey, pki.root);
			int port = TestServers.start(server);
			ITcpClient client = attach(port, clientKey, pki.root);
			ITcpClient plain = TestServers.connect(port);
			try {
				PrintStream out = System.out;
				ByteArrayOutputStream printed = new ByteArrayOutputStream();
				// System.out is captured only around the 10004 call and restored in finally, so a
				// failed assertion does not leave output redirected.
				System.setOut(new PrintStream(printed, true));
				try {
					assertEquals("<user>a</user>", TestServers.call(client, 10004, "<user>a</user>"));
				} finally {
					System.setOut(out);
				}
				// neither side prints the plain text of an encrypted command
				if (type != Tcp.AUTH_TYPE_NONE)
					assertFalse(printed.toString(), printed.toString().contains("<user>a</user>"));
				// A command below 10000 must still be answered on an attached client.
				assertEquals("plain", TestServers.call(client, 100, "plain"));
				Data d = new Data();
				// Command 14 with null input is expected to answer one byte: 0 for AUTH_TYPE_NONE
				// and 1 for any other type.
				assertEquals(0, client.execute(14, null, d));
				assertEquals(type == Tcp.AUTH_TYPE_NONE ? 0 : 1, d.dat[0]);

				// a client that did not attach is taken in plain text only from -1 to 10000
				assertEquals("plain", TestServers.call(plain, 10000, "plain"));
				// 10001 is the first command above the plain range. A client that did not attach
				// is expected to get -23 whenever the server authenticates at all, and d is reused
				// here.
				int ret = plain.execute(10001, "x".getBytes(), d);
				assertEquals("auth type " + type, type == Tcp.AUTH_TYPE_NONE ? 0 : -23, ret);
			} finally {
				client.close();
				plain.close();
				server.close();
			}
		}
	}

	@Test
	public void certificateOfAnotherRootIsRefusedBothWays() throws Exception {
		// This second root did not sign any of pki's certificates.
		TestPki other = new TestPki("other");
		ITcpServer server = Tcp.createTcpServer(Tcp.AUTH_TYPE_ALL, serverKey, pki.root);
		int port = TestServers.start(server);
		try {
			// A client certificate from the other root is refused by the server, which the client
			// sees as ProtocolException. A client that trusts only the other root refuses the
			// server's certificate with PublicKeyVerifyWrongSourceException.
			refused(port, other.key("client"), pki.root, ProtocolException.class);
			refused(port, clientKey, other.root, PublicKeyVerifyWrongSourceException.class);
		} finally {
			server.close();
		}
	}

	@Test
	public void signatureByAnotherKeyIsRefused() throws Exception {
		// signs with its own key but shows the certificate of clientKey
		final byte[] cert = clientKey.getCert();
		ICryptKey impostor = new Pkcs12CryptKey(new ByteArrayInputStream(pki.pkcs12("impostor")), TestPki.PASS) {
			public byte[] getCert() {
				return cert;
			}
		};
		// The server checks the client, and the impostor's signature does not verify against the
		// certificate it shows.
		ITcpServer server = Tcp.createTcpServer(Tcp.AUTH_TYPE_CLIENT, serverKey, pki.root);
		try {
			refused(TestServers.start(server), impostor, pki.root, ProtocolException.class);
		} finally {
			server.close();
		}
		try {
			// The same check is made directly: verifyDat with clientKey's certificate must reject
			// data the impostor key signed.
			new AuthCrypt().verifyDat(cert, AuthCrypt.RSA_SHA1_SIGN, "data".getBytes(),
					impostor.signDat(AuthCrypt.RSA_SHA1_SIGN, "data".getBytes()));
			fail("signature of another key taken");
		} catch (PublicKeyVerifyWrongSourceException expected) {
		}
	}

	static void refused(int port, ICryptKey key, byte[] root, Class<? extends Exception> expected) throws Exception {
		ITcpClient c = TestServers.connect(port);
		try {
			Tcp.attach(c, key, root);
			fail("handshake passed");
		} catch (Exception e) {
			// Any exception is caught, so the type check is what tells a refusal apart from an
			// unrelated failure.
			assertTrue(e.toString(), expected.isInstance(e));
		} finally {
			c.close();
		}
	}

	@Test
	public void cspKeysOnBothSides() throws Exception {
		CspCrypt serverCsp = new CspCrypt("csp", "server");
		CspCrypt clientCsp = new CspCrypt("csp", "client");
		// Each side takes the other's certificate directly as its root.
		ITcpServer server = Tcp.createTcpServer(Tcp.AUTH_TYPE_ALL, serverCsp, clientCsp.getCert());
		ITcpClient client = attach(TestServers.start(server), clientCsp, serverCsp.getCert());
		try {
			assertEquals("csp", TestServers.call(client, 10004, "csp"));
		} finally {
			client.close();
			server.close();
		}
	}

	@Test
	public void authConfigFileRejectsBadAuthTypeAndMissingAuthClass() throws Exception {
		File p12 = tmp.newFile("server.p12");
		Files.write(p12.toPath(), pki.pkcs12("server"));
		// Backslashes become slashes so that the path holds no backslash the config reader could
		// take as an escape.
		String key = "pcsk12=" + p12.getPath().replace('\\', '/') + "\npass=" + TestPki.PASS + "\n";
		String authclass = "authclass=com.galvedor.net.tcpsvr.auth.pkcs12.Pkcs12CryptKeyFactory\n";

		// The test expects authtype to be accepted as ALL, all or none. An unknown value such as
		// both must throw, and so must a config with no authclass even when its authtype is valid.
		assertTrue(Tcp.createAuthTcpServer(config("authtype=ALL\n" + authclass + key)).isAuth());
		assertTrue(!Tcp.createAuthTcpServer(config("authtype=none\n" + authclass + key)).isAuth());
		badConfig(config("authtype=both\n" + authclass + key));
		badConfig(config("authtype=all\n" + key));
	}

	String config(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f.getPath();
	}

	static void badConfig(String file) throws Exception {
		try {
			Tcp.createAuthTcpServer(file);
			// The message shows the text of the config that was wrongly accepted.
			fail("config taken: " + new String(Files.readAllBytes(new File(file).toPath())));
		} catch (RuntimeException expected) {
		}
	}
}
