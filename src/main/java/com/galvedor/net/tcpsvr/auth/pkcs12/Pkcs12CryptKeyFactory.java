/*
 * Builds a Pkcs12CryptKey from the file path in the "pcsk12" property and the password in "pass".
 * The static block registers BouncyCastle, which the key's decrypt requests by name "BC". Every
 * loading failure is rethrown unchecked.
 */
package com.galvedor.net.tcpsvr.auth.pkcs12;

import com.galvedor.net.tcpsvr.auth.CryptKeyFactory;
import com.galvedor.net.tcpsvr.auth.ICryptKey;

import java.io.FileInputStream;
import java.security.Security;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 普通的pkcs12类型factory 。生成器
 */
public class Pkcs12CryptKeyFactory implements CryptKeyFactory{
	
	static{
		Security.addProvider(new BouncyCastleProvider());
	}
	public Pkcs12CryptKeyFactory(){
		
	}
	
	public ICryptKey createNewInstance(Properties config) {
		String file = config.getProperty("pcsk12");
		
		// Blank or missing values are rejected before any file is opened.
		if(file == null || file.trim().length() == 0){
			throw new RuntimeException("输入的无效的参数 pcsk12 ，wanted pcsk12 file name ,  ");
		}
		
		String pass = config.getProperty("pass");
		if(pass == null || pass.trim().length() == 0){
			throw new RuntimeException("输入的无效的参数 pass ，wanted pcsk12 file pass ,  ");
		}
		
		// try-with-resources closes the stream after the keystore is read. Checked exceptions
		// become RuntimeException, so the method declares none.
		try (FileInputStream in = new FileInputStream(file)) {
			return new Pkcs12CryptKey(in, pass);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
 

	 

	 

}
