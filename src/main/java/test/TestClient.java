/*
 * Connects a plain TCP client to port 9008 and sends an XML document holding a user name and
 * password as command 10004. It times the call and writes the reply held in the Data object to a
 * file.
 */
package test;

import com.galvedor.net.tcpsvr.Data;
import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.Tcp;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class TestClient {
	protected static byte[] getCertFromFile(String certFile) throws IOException {
		try (FileInputStream file = new FileInputStream(certFile)) {
			byte[] c = new byte[file.available()];
			new DataInputStream(file).readFully(c);
			return c;
		}
	}
	public static void main(String[] args) {
		boolean isSsl = false;
		ITcpClient c=null;
		try {
			if (!isSsl) {
				c = Tcp.createTcpClient();
			}
			// -Dhost=... points the client at another server.
			SocketAddress addr = new InetSocketAddress(System.getProperty("host", "10.10.10.114"), 9008);

			c.connect(addr);
			
			String name = "aaaaaa";
			String pass = "+pYpSuRPFudfvRT+";
			String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <user> <name value=\""
					+ name + "\" />"
					+ "<pass value=\""
					+ pass
					+ "\" />"
					+ "</user>";
			
			Data d = new Data();
			long b = System.currentTimeMillis();
			// The printed milliseconds cover every pass of this loop; with the bound at 1 that is
			// a single execute call.
			for (int i=0;i<1;i++) {
				// The same Data object is passed on each pass, and d.dat is read only after the
				// loop.
				c.execute(10004, s.getBytes(),d);
			}
			long e=System.currentTimeMillis();
			System.out.println(" execute 100 " + (e-b));
			// Both this decode and the getBytes below use the platform default charset.
			String n = new String(d.dat);
			
			FileOutputStream f = new FileOutputStream("d:\\a.xml");
			f.write(n.getBytes());
			f.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// the connection is closed on the error path too
			try {
				if (c != null) c.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
