/*
 * Starts a TCP server that hands requests to a TestSvr plugin. With isSsl false it builds a plain
 * server; otherwise it builds one from a PKCS#12 key and a certificate read from disk.
 */
package test;

import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.auth.pkcs12.Pkcs12CryptKey;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class Main {
	protected static byte[] getCertFromFile(String certFile) throws IOException {
		try (FileInputStream file = new FileInputStream(certFile)) {
			// available() sizes the buffer to the whole file, and readFully either fills it
			// completely or throws if the stream ends first.
			byte[] c = new byte[file.available()];
			new DataInputStream(file).readFully(c);
			return c;
		}
	}
	public static void main(String[] args) {
		try {
			boolean isSsl = false;
			ITcpServer s=null;
			if (!isSsl) {
				s = Tcp.createTcpServer();
			}
			else {
				s = Tcp.createTcpServer(3,new Pkcs12CryptKey(new FileInputStream("D:/Test/测试的数据/CertP12.p12"),"hMOMl8OploqJGuWm"), getCertFromFile("d:\\test\\root.cer"));
			}
			s.setTcpsvrPlugin(new TestSvr());
			try {
				s.initServer(null, 1002);
				s.startServer(null, 1002);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
