/*
 * Gathers the crypto operations the handshake uses. Signing and decryption with the own key go to
 * an ICryptKey set through setCrypt. Verification and public-key encryption parse the given
 * certificate bytes on each call. It also supplies randoms from one shared SecureRandom, digests
 * chosen by OID, and block encryption through Crypt.createDesWraper under a session key.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1DecodeContextException;
import com.galvedor.asn1.Asn1DecodeException;
import com.galvedor.asn1.Asn1Exception;
import com.galvedor.asn1.x509.X509Certificate;
import com.galvedor.crypt.Crypt;
import com.galvedor.crypt.CryptException;
import com.galvedor.crypt.DataLengthException;
import com.galvedor.crypt.IWraper;
import com.galvedor.crypt.digests.MD5Digest;
import com.galvedor.crypt.digests.SHA1Digest;
import com.galvedor.crypt.si.Digest;
import com.galvedor.exceptions.PublicKeyVerifyDecodeException;
import com.galvedor.exceptions.PublicKeyVerifyDecryptException;
import com.galvedor.exceptions.PublicKeyVerifyWrongSourceException;
import com.galvedor.exceptions.UnInitializeException;
import com.galvedor.exceptions.UnsupportAlgorithmIdentifier;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * 安全操作类
 */

public  class AuthCrypt
{
    /**
     * sign and decrypt dereference this field, so they throw NullPointerException until setCrypt
     * has run.
     */
    ICryptKey _key = null;
    /**
     * Being static, one generator serves every AuthCrypt instance.
     */
    static Random _rand = new SecureRandom();
    boolean useDiff = false;
    public void setCrypt(ICryptKey key)
    {
      _key = key;
    }
    public ICryptKey getCrypt()
    {
      return _key;
    }
    // 构造函数
    public  AuthCrypt()
    {
        // Each construction reseeds the shared generator. SecureRandom.setSeed adds to the
        // existing seed rather than replacing it.
        _rand.setSeed(System.currentTimeMillis());
    }

    /**
     * createDigest matches these OID strings against the caller's choice; sign and verifyDat pass
     * them on unchanged.
     */
    public final static String RSA_SHA1_SIGN = "1.2.840.113549.1.1.5";
    public final static String RSA_MD5_SIGN = "1.2.840.113549.1.1.4";
    public final static String DIGEST_MD5 = "1.2.840.113549.2.5";
    public final static String DIGEST_SHA1 = "1.3.14.3.2.26";

    public byte[] sign(String signAlgOid,byte[] src)
                    throws CryptException,InvalidKeyException,
                        NoSuchAlgorithmException,SignatureException

    {
        return _key.signDat(signAlgOid, src);
    }

    /**
     * Fills the whole array in place; a zero-length array is left unchanged.
     */
    public void genRandom(byte[] val)
    {
      _rand.nextBytes(val);
    }

    /**
     * Loads the peer certificate and checks signVal over src with its key under signAlgOid.
     * Failure is reported only through the declared exceptions; there is no boolean result.
     */
    public void verifyDat(byte[] cert,String signAlgOid,byte[] src,byte[] signVal)
        throws IOException,Asn1Exception,PublicKeyVerifyDecryptException,
                PublicKeyVerifyDecodeException,PublicKeyVerifyWrongSourceException,
                UnInitializeException ,UnsupportAlgorithmIdentifier
    {
      X509Certificate _cert = new X509Certificate();
      _cert.readCert(cert);
      _cert.Verify(signAlgOid,src,signVal);
    }

    /**
     * Bouncy Castle parses cert to pull out its signature algorithm OID, DER TBSCertificate and
     * signature octets. These are handed to Verify on the root, which is read with the project's
     * X509Certificate. Both inputs must parse, or decoding exceptions escape.
     */
    public void verifyCert(byte[] root,byte[] cert) throws Asn1DecodeContextException,IOException,
            Asn1DecodeException,PublicKeyVerifyDecryptException,PublicKeyVerifyDecodeException,
            PublicKeyVerifyWrongSourceException,UnInitializeException,UnsupportAlgorithmIdentifier
    {
      // cert must carry root's signature of its TBSCertificate
      Certificate c = Certificate.getInstance(cert);
      X509Certificate _root = new X509Certificate();
      _root.readCert(root);
      _root.Verify(c.getSignatureAlgorithm().getAlgorithm().getId(),
                   c.getTBSCertificate().getEncoded(ASN1Encoding.DER),c.getSignature().getOctets());
    }

    /**
     * Encrypts src with the key in cert. The client uses it for the key-exchange random, which
     * decrypt reverses on the key holder's side.
     */
    public byte[] encrypt(byte[] cert, byte[] src)
        throws IOException,Asn1Exception,UnsupportAlgorithmIdentifier
    {
      X509Certificate _cert = new X509Certificate();
      _cert.readCert(cert);
      return _cert.encrypt(src);
    }

    public byte[] decrypt(byte[] crypt)
        throws CryptException,InvalidKeyException,NoSuchAlgorithmException,NoSuchProviderException,
                NoSuchPaddingException,IllegalStateException,IllegalBlockSizeException,BadPaddingException
    {
      return _key.decrypt(crypt);
    }
    /**
     * Matches the OID ignoring case and returns a new digest object on each call. Any other OID
     * yields null.
     */
    public Digest createDigest(String digestOid)
    {
      if (digestOid.compareToIgnoreCase(AuthCrypt.DIGEST_MD5)==0)
        return new MD5Digest();
      if (digestOid.compareToIgnoreCase(AuthCrypt.DIGEST_SHA1)==0)
        return new SHA1Digest();
      return null;
    }

    /**
     * Null input returns null. Otherwise a fresh wrapper is set up for encryption (true) with
     * sessionKey and processes the whole array in one call.
     */
    public byte[] blockEncrypt(byte[] dt,byte[] sessionKey)
        throws NoSuchPaddingException,NoSuchProviderException,
                NoSuchAlgorithmException,InvalidKeyException,BadPaddingException,
                IllegalBlockSizeException,IllegalStateException,CryptException,
                DataLengthException,IllegalStateException
    {
        if (dt == null)
            return null;
        IWraper w = Crypt.createDesWraper();
        w.init(true,sessionKey);
        return w.process(dt);
    }
    /**
     * Mirrors blockEncrypt with init(false, ...). The same sessionKey must be used for the round
     * trip to succeed.
     */
    public byte[] blockDecrypt(byte[] dt,byte[] sessionKey)
        throws NoSuchPaddingException,NoSuchProviderException,
                NoSuchAlgorithmException,InvalidKeyException,BadPaddingException,
                IllegalBlockSizeException,IllegalStateException,CryptException,
                DataLengthException,IllegalStateException
    {
        if (dt == null)
            return null;
        IWraper w = Crypt.createDesWraper();
        w.init(false,sessionKey);
        return w.process(dt);
    }
}
