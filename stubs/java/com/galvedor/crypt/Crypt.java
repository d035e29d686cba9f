// Stand-in for the maker's crypto library (com.galvedor.crypt), which is not to be had: the
// cipher is BouncyCastle's triple DES.
package com.galvedor.crypt;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.DESedeParameters;

public class Crypt {
	/**
	 * Triple DES (ECB) with PKCS#7 padding; the key is 16 or 24 bytes.
	 */
	public static IWraper createDesWraper() {
		return new IWraper() {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new DESedeEngine(), new PKCS7Padding());

			public void init(boolean encrypt, byte[] key) throws DataLengthException {
				try {
					cipher.init(encrypt, new DESedeParameters(key));
				} catch (IllegalArgumentException e) {
					throw new DataLengthException("triple DES key of " + key.length + " bytes", e);
				}
			}

			public byte[] process(byte[] src) throws CryptException {
				byte[] out = new byte[cipher.getOutputSize(src.length)];
				int n = cipher.processBytes(src, 0, src.length, out, 0);
				try {
					n += cipher.doFinal(out, n);
				} catch (InvalidCipherTextException | org.bouncycastle.crypto.DataLengthException e) {
					throw new CryptException(e);
				}
				byte[] result = new byte[n];
				System.arraycopy(out, 0, result, 0, n);
				return result;
			}
		};
	}
}
