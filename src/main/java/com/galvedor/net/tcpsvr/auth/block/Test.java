/*
 * Round-trips 100 random 16-byte blocks through BlockCryptEx encrypt and then decrypt, with one
 * random 24-byte key shared by every pass. Each pass prints whether the decrypted bytes equal the
 * source, followed by the Base64 of the source, the ciphertext and the decrypted result.
 */
package com.galvedor.net.tcpsvr.auth.block;

import com.galvedor.crypt.CryptException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class Test {
	
	public static void main(String args[]) throws DataLengthException, IllegalStateException, BadPaddingException, IllegalBlockSizeException, InvalidCipherTextException, CryptException
	, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException, com.galvedor.crypt.DataLengthException{
		// Registers the BouncyCastle provider with the JCA once, before the loop builds any cipher
		// object.
		Security.addProvider(new BouncyCastleProvider());
		
		Random random = new Random();
		random.setSeed(System.currentTimeMillis());
		// Filled once, so all 100 BlockCryptEx instances receive the same key array.
		byte _keys[] = new byte[24];
		random.nextBytes(_keys);
		
		for(int i = 0 ; i < 100 ; i ++){
			BlockCryptEx x = new BlockCryptEx("",_keys );
			
			Random r = new Random();
			
			// Adding i keeps the seeds distinct when several passes start within the same
			// millisecond.
			r.setSeed(System.currentTimeMillis()+i);
			byte src[] = new byte[16];
			r.nextBytes(src);
			
			byte out[] = x.encrypt(src);
			
			String srcs = new String(Base64.encode(src));
			String srcout = new String(Base64.encode(out));
			
			byte in[] =  x.decrypt(out);
			
			String srcd = new String(Base64.encode(in));
			
			
			
			// Prints true only when decrypt(encrypt(src)) reproduced src byte for byte.
			System.out.println(" i " + i + " , " + eql(src,in));
			System.out.println("    srcs " + srcs);
			System.out.println("    srcout " + srcout);
			System.out.println("    srcd " + srcd); 
		}
		
	}
	
	/**
	 * Two null arrays count as equal. Otherwise the arrays must match in length and in every byte,
	 * so {1,2} against {1,3} returns false at index 1.
	 */
	static boolean eql(byte[] s,byte [] d){
		if( (s == null) && (d == null) ) return true;
		if(s.length == d.length){
			for(int i = 0 ; i < d.length ; i++){
				if(s[i] != d[i]) return false;
			}
			return true;
		}
		return false;
	}
	
	
	
	
}
