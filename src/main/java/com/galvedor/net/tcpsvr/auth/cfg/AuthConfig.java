package com.galvedor.net.tcpsvr.auth.cfg;

import com.galvedor.net.tcpsvr.auth.ICryptKey;

/**
 * 认证的配置参数
 */
public interface  AuthConfig {
	/**
	 * 验证类型
	 * @return 0 表示不认证,1表示 client 需要认证客户端 , 2 表示需要认证服务端 , 3 两端都认证
	 */ 
	public int getauthType();
	
	
	/**
	 * 自定义的加密机制
	 */
	public ICryptKey getCryptKey();
	
	
	/**
	 * 信任的根证书
	 */
	public byte[] getRootCert();
	
	
	
	
}
