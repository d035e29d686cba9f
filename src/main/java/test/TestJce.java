/*
 * Builds a password-based triple-DES cipher keyed by a password string, encrypts that same string,
 * then decrypts the result and discards it.
 */
package test;

import com.galvedor.net.tcpsvr.auth.block.JCECrypt;

public class TestJce {
	public static void main(String[] args) {
		String pass ="abcasdf";
		try {
			JCECrypt jce = new JCECrypt("PBEWithSHAAnd3-KeyTripleDES-CBC",pass.getBytes());
			byte[] out = jce.encrypt(pass.getBytes());
			jce.decrypt(out);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
