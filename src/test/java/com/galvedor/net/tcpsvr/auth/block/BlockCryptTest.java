/*
 * Checks that the JCE and lightweight session ciphers give identical ciphertext from one key and
 * decrypt each other. It also checks that AuthCrypt's block wrapper round-trips and rejects a cut
 * ciphertext.
 */
package com.galvedor.net.tcpsvr.auth.block;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvedor.crypt.CryptException;
import com.galvedor.net.tcpsvr.auth.AuthCrypt;

import java.util.Arrays;

import org.junit.Test;

public class BlockCryptTest {
	static final String ALG = "PBEWithSHAAnd3-KeyTripleDES-CBC";

	@Test
	public void jceAndLightweightCiphersDecryptEachOther() throws Exception {
		byte[] key = new byte[20];
		Arrays.fill(key, (byte) 0xA5);
		// Making byte 0 differ from the rest lets the test change it later and see a different
		// key.
		key[0] = 0x7f;
		IBlockCrypt2 jce = BlockCryptFactory.createInstance("java", ALG, key);
		IBlockCrypt2 ex = BlockCryptFactory.createInstance("c", ALG, key);
		assertTrue(jce instanceof JCECrypt);
		assertTrue(ex instanceof BlockCryptEx);
		// The lengths cover empty input, one byte short of an 8-byte triple DES block, exactly one
		// block, and several blocks.
		for (int length : new int[] { 0, 7, 8, 100 }) {
			byte[] src = new byte[length];
			for (int i = 0; i < length; i++)
				src[i] = (byte) (i * 31);
			byte[] byJce = jce.encrypt(src);
			if (length > 0)
				assertFalse(Arrays.equals(src, Arrays.copyOf(byJce, length)));
			assertArrayEquals(byJce, ex.encrypt(src));
			assertArrayEquals(src, ex.decrypt(byJce));
			assertArrayEquals(src, jce.decrypt(ex.encrypt(src)));
		}
		// jce keeps the key it was built from, so a BlockCryptEx built from the changed key must
		// encrypt to different bytes.
		key[0] = 0x7e;
		assertFalse(Arrays.equals(jce.encrypt(key), new BlockCryptEx(ALG, key).encrypt(key)));
	}

	@Test
	public void desWrapperRoundTrip() throws Exception {
		AuthCrypt crypt = new AuthCrypt();
		byte[] key = "0123456789abcdefghijklmn".getBytes();
		byte[] data = "twenty-one bytes here".getBytes();
		byte[] sealed = crypt.blockEncrypt(data, key);
		// 21 bytes come back as 24, the next multiple of 8.
		assertTrue(sealed.length == 24);
		assertArrayEquals(data, crypt.blockDecrypt(sealed, key));
		try {
			// 20 bytes is not a whole number of 8-byte blocks, so decrypting must throw
			// CryptException.
			crypt.blockDecrypt(Arrays.copyOf(sealed, 20), key);
			fail("a cut ciphertext was taken");
		} catch (CryptException expected) {
		}
	}
}
