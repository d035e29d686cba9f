package com.galvedor.net.tcpsvr.auth;

import com.galvedor.crypt.CryptException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The private key of one side of the handshake, with its certificate.
 */
public interface ICryptKey
{
    /**
     * Signs src with the private key; signAlgOid names the signature algorithm.
     */
    public byte[] signDat(String signAlgOid, byte[] src)
        throws CryptException,NoSuchAlgorithmException,InvalidKeyException,SignatureException;

    /**
     * Decrypts what was encrypted with the certificate's public key (RSA, PKCS#1 v1.5).
     */
    public byte[] decrypt(byte[] crypt)
        throws CryptException,NoSuchAlgorithmException,NoSuchProviderException,
                NoSuchPaddingException,InvalidKeyException,IllegalStateException,
                IllegalBlockSizeException,BadPaddingException;

    /**
     * The DER encoded certificate of the key.
     */
    public byte[] getCert() throws CryptException,CertificateEncodingException;
}
