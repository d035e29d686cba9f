// Stand-in for the maker's X.509 class (com.galvedor.asn1.x509), which is not to be had: the
// certificate is read and its key used through the JDK's java.security classes.
package com.galvedor.asn1.x509;

import com.galvedor.asn1.Asn1DecodeException;
import com.galvedor.exceptions.PublicKeyVerifyDecodeException;
import com.galvedor.exceptions.PublicKeyVerifyDecryptException;
import com.galvedor.exceptions.PublicKeyVerifyWrongSourceException;
import com.galvedor.exceptions.UnInitializeException;
import com.galvedor.exceptions.UnsupportAlgorithmIdentifier;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * An X.509 certificate, used for its public key: verifying signatures and encrypting.
 */
public class X509Certificate {
	PublicKey publicKey = null;

	/**
	 * Reads a DER encoded certificate.
	 */
	public void readCert(byte[] der) throws Asn1DecodeException {
		try {
			publicKey = CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
		} catch (CertificateException e) {
			throw new Asn1DecodeException("invalid certificate", e);
		}
	}

	/**
	 * Checks that signVal is the signature of src, by the signature algorithm signOid (such as
	 * 1.2.840.113549.1.1.5, SHA1 with RSA), made with the key of this certificate.
	 */
	public void Verify(String signOid, byte[] src, byte[] signVal)
			throws PublicKeyVerifyDecryptException, PublicKeyVerifyDecodeException,
			PublicKeyVerifyWrongSourceException, UnInitializeException, UnsupportAlgorithmIdentifier {
		if (publicKey == null)
			throw new UnInitializeException("no certificate read");
		Signature sig;
		try {
			sig = Signature.getInstance(signOid);
		} catch (NoSuchAlgorithmException e) {
			throw new UnsupportAlgorithmIdentifier("signature algorithm " + signOid, e);
		}
		boolean valid;
		try {
			sig.initVerify(publicKey);
			sig.update(src);
			valid = sig.verify(signVal);
		} catch (InvalidKeyException e) {
			throw new PublicKeyVerifyDecodeException("unusable public key", e);
		} catch (SignatureException e) {
			throw new PublicKeyVerifyDecryptException("signature can't be processed", e);
		}
		if (!valid)
			throw new PublicKeyVerifyWrongSourceException("signature does not match the data");
	}

	/**
	 * Encrypts src with the certificate's RSA key, PKCS#1 v1.5 padded.
	 */
	public byte[] encrypt(byte[] src) throws UnsupportAlgorithmIdentifier {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, publicKey);
			return c.doFinal(src);
		} catch (GeneralSecurityException e) {
			throw new UnsupportAlgorithmIdentifier("RSA encryption with this certificate", e);
		}
	}
}
