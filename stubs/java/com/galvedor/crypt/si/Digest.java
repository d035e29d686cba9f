// Stand-in for the maker's crypto library (com.galvedor.crypt), which is not to be had.
package com.galvedor.crypt.si;

/**
 * A message digest: feed it with update, take the value with doFinal.
 */
public interface Digest {
	public void update(byte[] in, int offset, int length);

	public int getDigestSize();

	/**
	 * Writes the digest at out[offset] and resets; returns the number of bytes written.
	 */
	public int doFinal(byte[] out, int offset);
}
