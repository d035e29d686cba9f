/*
 * Implements ICryptKey on top of a CSP handle opened from a provider name and a container. decrypt
 * and getCert fetch the user key on each call and close it in finally. signDat hashes with SHA-1
 * and signs through the CSP. Ciphertext input and signature output are byte-reversed, and every
 * failure is wrapped in CryptException.
 */
package com.galvedor.net.tcpsvr.auth.csp;

import com.galvedor.crypt.CryptException;
import com.galvedor.crypt.csp.CSP;
import com.galvedor.crypt.csp.CspHash;
import com.galvedor.crypt.csp.CspKey;
import com.galvedor.net.tcpsvr.auth.ICryptKey;

/**
 * 加端解密类的实现
 */
public class CspCrypt implements ICryptKey {
	CSP _csp = null;
	
	/**
	 * 构建一个CSP
	 * @param cspName
	 * @param container
	 * @throws CryptException
	 */
	public CspCrypt(String cspName , String container ) throws CryptException {
		init( cspName,  container );
	}
	protected void init(String cspName , String container ) throws CryptException  {
		try{
			_csp = new CSP(cspName,container);
		}catch(Exception e){
			throw new CryptException(e);
		}
	}
	
	
	/**
	 * Returns a new array in reverse order, e.g. {1,2,3} becomes {3,2,1}, leaving the input
	 * unchanged.
	 */
	public static byte[] reverse(byte[] c){
		byte[] d = new byte[c.length];
		for(int i = 0 ; i < c.length ; i ++){
			d[i] = c[c.length - 1 - i];
		}
		return d;
	}

 
	public byte[] decrypt(byte[] crypt) throws CryptException{
		
		CspKey _key = null;
		try {
			_key = _csp.getUserKey() ;
			
			// The ciphertext is reversed before the key decrypts it.
			return _key.decrypt(reverse(crypt));
		}catch (Exception e) {
			throw new CryptException(e);
		}finally {
			// Closes the key on both success and failure, since each call fetches a fresh one.
			if(_key != null) _key.close();
		}

	}

 
	public byte[] getCert() throws CryptException {
		CspKey _key = null;
		try {
			_key = _csp.getUserKey() ;
			
			return _key.getCertificate();
		}catch (Exception ex) {
			throw new CryptException(ex);
		}finally {
			if(_key != null) _key.close();
		}
	}

 
	public byte[] signDat(String signAlgOid, byte[] src) throws CryptException {
		CspHash hash = null;
		try {
			hash = _csp.createSha1Hash();
			hash.hashData(src);
			
			// The hash is SHA-1 whatever signAlgOid holds, and the signature bytes are reversed
			// before returning.
			return reverse(_csp.SignHash(hash,  2));
		}catch (Exception ex) {
			throw new CryptException(ex);
		}
	}

 	
}
