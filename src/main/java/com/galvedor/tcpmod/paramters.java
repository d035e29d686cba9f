/*
 * Plain field holder the native decrypt fills; crypt reads only btValue.
 */
package com.galvedor.tcpmod;

public class paramters {
	public int type;
	public String strValue;
	public int intValue;
	public byte[] btValue;
}
