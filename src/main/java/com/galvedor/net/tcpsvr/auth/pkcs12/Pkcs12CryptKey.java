/*
 * Holds a private key and its certificate taken from a PKCS#12 keystore, and implements ICryptKey
 * with them. signDat signs with SHA1withRSA, decrypt performs RSA PKCS#1 v1.5 decryption through
 * the "BC" provider, and getCert returns the encoded certificate. load must run, directly or
 * through the two-argument constructor, before those methods are called, since the no-arg
 * constructor leaves the key and certificate null.
 */
package com.galvedor.net.tcpsvr.auth.pkcs12;

import com.galvedor.net.tcpsvr.auth.AuthCrypt;
import com.galvedor.net.tcpsvr.auth.ICryptKey;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Pkcs12CryptKey implements ICryptKey{
	/**
	 * _key and _cert are set together from the same alias by load and stay null until then.
	 */
	Key _key = null;
	Certificate _cert =null;
	Cipher rsakey = null;
	static boolean bInit = false;
	public Pkcs12CryptKey(){
		
	}
	
	public Pkcs12CryptKey(InputStream stream,String pass) throws UnrecoverableKeyException, IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException{
		load(stream, pass);
	}
	
	
 

	public void load(InputStream stream, String pass) throws KeyStoreException,CertificateException,NoSuchAlgorithmException, IOException, UnrecoverableKeyException {
 
		// 加载密钥
		KeyStore store = KeyStore.getInstance("PKCS12");
		// One password both opens the store and recovers the key entry.
		store.load(stream, pass.toCharArray());
		
		// 找到一个合适的密钥
		Enumeration<String> enumeration = store.aliases();
		// Aliases are visited in the keystore's enumeration order, and each is printed to stdout.
		// Certificate-only entries are skipped, and the first key entry wins and ends the loop.
		// With no key entry, the fields keep their previous values.
		while(enumeration.hasMoreElements()){
			String keyAlias = enumeration.nextElement();  
            System.out.println("alias=[" + keyAlias + "]");  
   
            if (store.isKeyEntry(keyAlias)) {
            	_key = store.getKey(keyAlias, pass.toCharArray());
            	_cert = store.getCertificate(keyAlias);
            	break;
            } 
		}
		
	}

	
 
	public byte[] signDat(String signAlgOid, byte[] src)
			throws NoSuchAlgorithmException, InvalidKeyException,
			SignatureException {
		String signId= null;
		// Only OID 1.2.840.113549.1.1.5 maps to SHA1withRSA, compared ignoring case. Any other OID
		// is refused.
		if(signAlgOid.compareToIgnoreCase(AuthCrypt.RSA_SHA1_SIGN)==0){
			signId = "SHA1withRSA";
		}else{
			throw new NoSuchAlgorithmException(signAlgOid);
		}
		Signature sig = Signature.getInstance(signId);
		// The cast throws ClassCastException if the loaded key is not a PrivateKey.
		sig.initSign((PrivateKey)_key);
		sig.update(src);
		return sig.sign();
 
	}

	 
	public byte[] decrypt(byte[] crypt) throws NoSuchAlgorithmException,
			NoSuchProviderException, NoSuchPaddingException,
			InvalidKeyException, IllegalStateException,
			IllegalBlockSizeException, BadPaddingException {
		 // "BC" must already be registered, for example by Pkcs12CryptKeyFactory's static block;
		 // otherwise getInstance throws NoSuchProviderException.
		 Cipher c = Cipher.getInstance("RSA/NONE/PKCS1Padding","BC");
		 c.init(Cipher.DECRYPT_MODE, _key);
		// PKCS#1 v1.5 填充由 Cipher 校验并去除
		return c.doFinal(crypt);
		 
	}

	 
	public byte[] getCert() throws CertificateEncodingException {
		// Returns the certificate's primary encoding, which is DER for X.509.
		return _cert.getEncoded();
	}

 
	

}
