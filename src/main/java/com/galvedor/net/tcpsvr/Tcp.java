/*
 * Factory for clients and servers, plus the authentication type flags. The plain factories return
 * new TcpClient and TcpServer objects; the authenticated variants build an AuthTcpServer from
 * explicit values, from an AuthConfig, or from a properties file through PropertiesAuthConfigImpl.
 * attach performs client-side authentication on an existing client and stores the resulting
 * protocol object on it.
 */
package com.galvedor.net.tcpsvr;

import com.galvedor.asn1.Asn1DecodeException;
import com.galvedor.asn1.Asn1Exception;
import com.galvedor.crypt.CryptException;
import com.galvedor.crypt.DataLengthException;
import com.galvedor.net.tcpsvr.auth.AuthClientProtocol;
import com.galvedor.net.tcpsvr.auth.AuthCrypt;
import com.galvedor.net.tcpsvr.auth.ICryptKey;
import com.galvedor.net.tcpsvr.auth.cfg.AuthConfig;
import com.galvedor.net.tcpsvr.auth.cfg.PropertiesAuthConfigImpl;
import com.galvedor.net.tcpsvr.cli.TcpClient;
import com.galvedor.net.tcpsvr.svr.TcpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Tcp {
	/**
	 * Bit flags: AUTH_TYPE_ALL is CLIENT | SERVER, 1 | 2 = 3, so one value can carry both sides
	 * and each side can be tested with a bitwise and.
	 */
	final public static int  AUTH_TYPE_NONE = 0;
	final public static int  AUTH_TYPE_CLIENT = 1;
	final public static int  AUTH_TYPE_SERVER = 2;	
	final public static int  AUTH_TYPE_ALL = AUTH_TYPE_CLIENT | AUTH_TYPE_SERVER;
	
	public static ITcpClient createTcpClient()
	{
		return new TcpClient();
	}
	
	public static ITcpServer createTcpServer()
	{
		return new TcpServer();
	}
	
	/**
	 * 附加认证信息
	 * @param source
	 * @param cryptKey
	 * @param rootCert
	 * @throws InvalidKeyException
	 * @throws CertificateEncodingException
	 * @throws ProtocolException
	 * @throws Asn1DecodeException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws NoSuchPaddingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalStateException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws SignatureException
	 * @throws IOException
	 * @throws Asn1Exception
	 * @throws CryptException
	 * @throws DataLengthException 
	 */
	public static void attach(ITcpClient source,ICryptKey cryptKey,byte []rootCert) 
	throws InvalidKeyException,CertificateEncodingException, ProtocolException, Asn1DecodeException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalStateException, BadPaddingException, IllegalBlockSizeException, SignatureException, IOException, Asn1Exception, CryptException, DataLengthException{
		// authUser runs before setAttach, so if authentication throws, setAttach is never reached
		// and the client keeps whatever attachment it already had.
		AuthClientProtocol c = new AuthClientProtocol(source);
		c.setAuthCrypt(new AuthCrypt());
		c.setCrypt(cryptKey);
		c.setRootCert(rootCert);
		c.authUser();
		source.setAttach(c);
	}
	
	public static ITcpServer createTcpServer(int authType,ICryptKey cryptKey,byte []rootCert)
	{
		return new AuthTcpServer(authType, cryptKey, rootCert);
	}
 	
	/**
	 * Copies the auth type, key and root certificate out of config into a new AuthTcpServer at
	 * construction time.
	 */
	public static ITcpServer createTcpServer(AuthConfig config){
		return new AuthTcpServer(config.getauthType(), config.getCryptKey(), config.getRootCert());
	}
	
	/**
	 * 创建认证服务器
	 * @param fileName
	 * @return
	 */
	public static ITcpServer createAuthTcpServer(String fileName)
	throws FileNotFoundException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{		
		// The file name goes to PropertiesAuthConfigImpl, and the declared exceptions, such as
		// FileNotFoundException or ClassNotFoundException, reach the caller unchanged.
		return createTcpServer(new PropertiesAuthConfigImpl(fileName));
	}
}
