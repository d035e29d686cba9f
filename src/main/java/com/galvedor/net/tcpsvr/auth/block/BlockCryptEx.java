package com.galvedor.net.tcpsvr.auth.block;

import java.util.Arrays;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

/**
 * The session cipher of JCECrypt's "PBEWithSHAAnd3-KeyTripleDES-CBC", built from BouncyCastle's
 * lightweight classes, for a peer that is not java: PKCS#12 key and IV generation with SHA-1,
 * triple DES CBC, PKCS#7 padding. Each decrypts what the other encrypts.
 */
public class BlockCryptEx implements IBlockCrypt2 {
	CipherParameters param = null;

	/**
	 * @param alg the algorithm name the factory is given; this class always does the scheme above
	 */
	public BlockCryptEx(String alg, byte[] key) {
		PKCS12ParametersGenerator gen = new PKCS12ParametersGenerator(new SHA1Digest());
		gen.init(PBEParametersGenerator.PKCS12PasswordToBytes(JCECrypt.password(key)), JCECrypt.SALT,
				JCECrypt.ITERATIONS);
		param = gen.generateDerivedParameters(192, 64);
	}

	public byte[] encrypt(byte[] src) throws InvalidCipherTextException {
		return process(true, src);
	}

	public byte[] decrypt(byte[] src) throws InvalidCipherTextException {
		return process(false, src);
	}

	byte[] process(boolean encrypt, byte[] src) throws InvalidCipherTextException {
		if (src == null)
			return null;
		PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new DESedeEngine()),
				new PKCS7Padding());
		c.init(encrypt, param);
		byte[] out = new byte[c.getOutputSize(src.length)];
		int n = c.processBytes(src, 0, src.length, out, 0);
		n += c.doFinal(out, n);
		return Arrays.copyOf(out, n);
	}
}
