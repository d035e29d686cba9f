/*
 * Calls a native decrypt routine. crypt returns the paramters.btValue it fills when the result is
 * 0, and otherwise throws with that code.
 */
package com.galvedor.tcpmod;

public class NativeDecryptor {
  static {
      System.loadLibrary("libjnicrypt"); 
  }	
  static native int decrypt(byte[] input , paramters output);
  public static byte[] crypt(byte[] input){
	  paramters outpu = new paramters();
	  int ret = decrypt(input , outpu);
	  if(ret == 0){
		  return outpu.btValue;
	  }	  
	  throw new RuntimeException("decrypt error "+ret);
  }
  public static byte[] crypt(byte[] input,int offset,int lng){
	  byte[] s = new byte[lng];
	  System.arraycopy(input,offset,s,0,lng);
	  return crypt(s);
  }
}
