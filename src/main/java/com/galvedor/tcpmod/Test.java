package com.galvedor.tcpmod;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads serverClass through XUrlClassLoader after adding one jar file, then creates an instance
 * with the no-argument constructor.
 */
public class Test {
	  public static String serverClass = "com.galvedor.tcpmod.TcpmodServer";

	public static void main(String[] args) throws MalformedURLException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		XUrlClassLoader x = new XUrlClassLoader( new URL[0],Thread.currentThread().getContextClassLoader()  );
		x.addSingle(new File("d:/tcpmod1.jar"));
		Class c = x.loadClass( serverClass );
		c.newInstance();
	}
}
