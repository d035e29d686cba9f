/*
 * Calls Server.main in the test JVM with --service on, so main returns. Each test then checks the
 * configuration the chosen module receives, or talks to the running server over TCP.
 * Server.serverClass and the context class loader are shared by every test, so restore() puts both
 * back after each one.
 */
package com.galvedor.tcpmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.TestServers;
import com.galvedor.net.tcpsvr.auth.TestPki;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the launcher as a user does, with --service on so that main returns; its shutdown hook
 * stops each server when the test JVM ends.
 */
public class ServerTest {
	static final String STAND_IN_JAR = "target/tcpmod.jar";
	/**
	 * Saved when the test instance is made, so restore() can undo any change that Server.main
	 * makes to the context class loader.
	 */
	final ClassLoader loader = Thread.currentThread().getContextClassLoader();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restore() {
		Server.serverClass = "com.galvedor.tcpmod.TcpmodServer";
		Thread.currentThread().setContextClassLoader(loader);
	}

	String file(String text) throws Exception {
		File f = tmp.newFile();
		// ISO-8859-1 writes each char of the text as exactly one byte.
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f.getPath().replace('\\', '/');
	}

	@Test
	public void optionsBeatTcpcfgWhichBeatsDefaults() throws Exception {
		Server.serverClass = RecordingPlugin.class.getName();
		int port = TestServers.freePort();
		// The file sits between defaults and options. port and extra come from the file, --config
		// replaces file.xml, --threads replaces the file's threahs of 2 with 3, and a blank tcpmod
		// reads as ./tcpmod.jar.
		String[] args = { "--tcpcfg", file("port=" + port + "\nthreahs=2\nconfig=file.xml\ntcpmod= \nextra=kept\n"),
				"--threads", "3", "--config", "cli.xml", "--service", "on" };
		Server.main(args);
		ServiceConfig cfg = RecordingPlugin.config;
		assertEquals(String.valueOf(port), cfg.getConfig("port"));
		assertEquals("cli.xml", cfg.getConfig("config"));
		assertEquals("3", cfg.getConfig("threahs"));
		assertEquals("./tcpmod.jar", cfg.getConfig("tcpmod"));
		assertEquals("off", cfg.getConfig("daemon"));
		assertEquals("kept", cfg.getConfig("extra"));
		assertEquals(3, RecordingPlugin.server.getWorkThreads().size());
		assertArrayEquals(args, RecordingPlugin.args);

		// A fresh port is needed, since the first server keeps running until the JVM ends.
		port = TestServers.freePort();
		Server.main(new String[] { "--port", String.valueOf(port), "--service", "on" });
		cfg = RecordingPlugin.config;
		assertEquals("conf/config.xml", cfg.getConfig("config"));
		assertEquals("../common/tcpmod.jar", cfg.getConfig("tcpmod"));
		assertEquals(16, RecordingPlugin.server.getWorkThreads().size());
		assertEquals(port, RecordingPlugin.server.getPort());
	}

	@Test(timeout = 10000)
	public void shutdownHookReturnsWhenTheServiceThreadHasEnded() throws Exception {
		// An already finished thread, so the hook's wait on it should end at once; the 10 second
		// timeout fails the test if run blocks.
		Thread service = new Thread();
		service.start();
		service.join();
		// The hook class is reached by reflection with setAccessible, and its constructor takes a
		// Server before the service thread.
		Constructor<?> hook = Class.forName(Server.class.getName() + "$ShutdownThread")
				.getDeclaredConstructor(Server.class, Thread.class);
		hook.setAccessible(true);
		((Thread) hook.newInstance(new Server(), service)).run();
	}

	@Test
	public void servesWithTheModuleOfTheTcpmodJar() throws Exception {
		// The default serverClass must not load from the test class path, so a working server
		// shows the module was loaded from the jar given by --tcpmod.
		try {
			Class.forName(Server.serverClass);
			fail("the stand-in module must not be on the class path");
		} catch (ClassNotFoundException expected) {
		}
		int port = TestServers.freePort();
		Server.main(new String[] { "--port", String.valueOf(port), "--tcpmod", STAND_IN_JAR, "--service", "on" });
		ITcpClient client = TestServers.connect(port);
		// The module's process answers each command with its own input.
		assertEquals("<user/>", TestServers.call(client, 10004, "<user/>"));
		client.close();
	}

	@Test
	public void servesAuthenticatedWithAnAuthConfigFile() throws Exception {
		TestPki pki = new TestPki("root");
		File p12 = tmp.newFile("server.p12");
		Files.write(p12.toPath(), pki.pkcs12("server"));
		String root = file("");
		Files.write(Paths.get(root), pki.root);
		// authtype=all, with a root certificate file, the key factory class, the PKCS#12 store
		// under pcsk12 and its password under pass.
		String config = file("authtype=all\nroot=" + root
				+ "\nauthclass=com.galvedor.net.tcpsvr.auth.pkcs12.Pkcs12CryptKeyFactory\npcsk12="
				+ p12.getPath().replace('\\', '/') + "\npass=" + TestPki.PASS + "\n");
		int port = TestServers.freePort();
		Server.main(new String[] { "--port", String.valueOf(port), "--tcpmod", STAND_IN_JAR, "--authconfg", config,
				"--service", "on" });
		ITcpClient client = TestServers.connect(port);
		Tcp.attach(client, pki.key("client"), pki.root);
		assertEquals("sealed", TestServers.call(client, 10004, "sealed"));
		assertEquals("plain", TestServers.call(client, 100, "plain"));
		client.close();
	}

	@Test
	public void testProgramLoadsTheModuleFromItsJar() throws Exception {
		// The built jar is copied to this path for the program's run; the file and its folder are
		// deleted even if main throws.
		File jar = new File("d:/tcpmod1.jar");
		jar.getParentFile().mkdirs();
		Files.copy(Paths.get(STAND_IN_JAR), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			com.galvedor.tcpmod.Test.main(new String[0]);
		} finally {
			jar.delete();
			jar.getParentFile().delete();
		}
	}
}
