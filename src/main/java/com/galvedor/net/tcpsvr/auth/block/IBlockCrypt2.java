package com.galvedor.net.tcpsvr.auth.block;

import java.security.GeneralSecurityException;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * The session cipher of an authenticated connection. Null in gives null out.
 */
public interface IBlockCrypt2 {
	public byte[] encrypt(byte[] src) throws GeneralSecurityException, InvalidCipherTextException;

	public byte[] decrypt(byte[] src) throws GeneralSecurityException, InvalidCipherTextException;
}
