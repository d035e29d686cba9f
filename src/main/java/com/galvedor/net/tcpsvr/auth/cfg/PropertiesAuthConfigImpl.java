/*
 * Reads authentication settings from a properties file into fields that the AuthConfig getters
 * return. The constructor runs load, which maps the authtype keyword, reads the root certificate
 * file's bytes and instantiates the class named by authclass. When that class is a
 * CryptKeyFactory, it builds the ICryptKey from the same Properties.
 */
package com.galvedor.net.tcpsvr.auth.cfg;

import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.auth.CryptKeyFactory;
import com.galvedor.net.tcpsvr.auth.ICryptKey;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 从文件中读取配置信息
 */
public class PropertiesAuthConfigImpl implements AuthConfig {
	
	
	public static final String AUTHTYPE = "authtype";
	public static final String ROOT = "root";
	public static final String AUTHCLASS = "authclass";
	public static final String AUTHCLASSCFG = "authclasscfg";
	
	public PropertiesAuthConfigImpl(String configfile ) throws FileNotFoundException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException{
		load(configfile);
	}
	
	
	
	/**
	 * Defaults kept when the file omits a key: server authentication, no root certificate and no
	 * crypt key.
	 */
	int authtype = Tcp.AUTH_TYPE_SERVER;
	byte[] rootcert = null;
	ICryptKey crypt = null;
	public void load(String file) throws FileNotFoundException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException{
		Properties prop = new Properties();
		// 加载数据
		try(FileInputStream in = new FileInputStream(file)){
			prop.load(in);
		}
		String val = prop.getProperty(AUTHTYPE);
		// A missing or blank authtype keeps the default. The keyword is matched ignoring case, so
		// "Client" gives AUTH_TYPE_CLIENT, and any other word throws.
		if(val != null && val.trim().length() != 0){
			if(val.equalsIgnoreCase("none")){
				authtype = Tcp.AUTH_TYPE_NONE;
			}else if(val.equalsIgnoreCase("client")){
				authtype = Tcp.AUTH_TYPE_CLIENT;
			}else if(val.equalsIgnoreCase("server")){
				authtype = Tcp.AUTH_TYPE_SERVER;
			}
			else if(val.equalsIgnoreCase("all")){
				authtype = Tcp.AUTH_TYPE_ALL;
			}else{
				throw new RuntimeException("输入的无效的参数 authtype ，wanted none,client,server,all");
			}
		}
		
		// 加载证书
		String rootfile = prop.getProperty(ROOT);
		if(rootfile != null && rootfile.trim().length() != 0){
			FileInputStream f = new FileInputStream(rootfile);
			rootcert = new byte[f.available()];
			f.read(rootcert);
			f.close();
		}
		
		// 设置鉴权类
		String authclass = prop.getProperty(AUTHCLASS);
		if(authclass != null && authclass.trim().length() != 0){
			// authclass is required, and newInstance needs a no-arg constructor it can reach. A
			// class that is not a CryptKeyFactory leaves crypt null without error.
			Object obj = Class.forName(authclass).newInstance();
			if(obj instanceof CryptKeyFactory){
				CryptKeyFactory factory = (CryptKeyFactory)obj;
				// The factory gets the whole Properties object, so its own keys, such as pcsk12
				// and pass, live in this same file.
				crypt = factory.createNewInstance(prop);
			}
		}else{
			throw new RuntimeException("输入的无效的参数 authclass ，IAuthkey class name");
		}
		
		
	}
 

	public int getauthType() {
		return authtype;
	}

	public ICryptKey getCryptKey() {
		return crypt;
	}
 

	public byte[] getRootCert() {
		return rootcert;
	}

}
