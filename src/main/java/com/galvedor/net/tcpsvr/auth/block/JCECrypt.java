package com.galvedor.net.tcpsvr.auth.block;

import java.security.GeneralSecurityException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The session cipher through the JCE: the PBE cipher named by alg, from the "BC" provider, with
 * the key bytes as the password.
 */
public class JCECrypt implements IBlockCrypt2 {
	static {
		Security.addProvider(new BouncyCastleProvider());
	}
	/**
	 * Salt and iteration count of the key derivation; BlockCryptEx uses the same.
	 */
	static final byte[] SALT = { 0x47, 0x61, 0x6c, 0x76, 0x65, 0x64, 0x6f, 0x72 };
	static final int ITERATIONS = 1024;

	String alg = null;
	SecretKey key = null;

	public JCECrypt(String alg, byte[] key) throws GeneralSecurityException {
		this.alg = alg;
		this.key = SecretKeyFactory.getInstance(alg, "BC").generateSecret(new PBEKeySpec(password(key)));
	}

	/**
	 * Each key byte becomes one password char of the same value, 0 to 255.
	 */
	static char[] password(byte[] key) {
		char[] pass = new char[key.length];
		for (int i = 0; i < key.length; i++) {
			pass[i] = (char) (key[i] & 0xff);
		}
		return pass;
	}

	public byte[] encrypt(byte[] src) throws GeneralSecurityException {
		return process(Cipher.ENCRYPT_MODE, src);
	}

	public byte[] decrypt(byte[] src) throws GeneralSecurityException {
		return process(Cipher.DECRYPT_MODE, src);
	}

	byte[] process(int mode, byte[] src) throws GeneralSecurityException {
		if (src == null)
			return null;
		Cipher c = Cipher.getInstance(alg, "BC");
		c.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
		return c.doFinal(src);
	}
}
