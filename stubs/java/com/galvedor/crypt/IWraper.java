// Stand-in for the maker's crypto library (com.galvedor.crypt), which is not to be had.
package com.galvedor.crypt;

/**
 * A block cipher with padding over whole messages.
 */
public interface IWraper {
	/**
	 * @param encrypt true to encrypt, false to decrypt
	 * @param key the cipher's key
	 */
	public void init(boolean encrypt, byte[] key) throws DataLengthException;

	/**
	 * Encrypts or decrypts the whole of src, as init chose.
	 */
	public byte[] process(byte[] src) throws CryptException;
}
