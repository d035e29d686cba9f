package com.galvedor.net.tcpsvr.auth.block;

import java.security.GeneralSecurityException;

/**
 * Chooses the session cipher by the type the peer gave in its hello.
 */
public class BlockCryptFactory {
	/**
	 * JCECrypt for a "java" peer, BlockCryptEx for any other.
	 */
	public static IBlockCrypt2 createInstance(String remoteType, String alg, byte[] key)
			throws GeneralSecurityException {
		if ("java".equals(remoteType))
			return new JCECrypt(alg, key);
		return new BlockCryptEx(alg, key);
	}
}
