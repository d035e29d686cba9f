/*
 * Builds a PKI in memory for the tests: a self-signed RSA root and, on each request, a new RSA key
 * pair whose certificate the root signs, packed in a PKCS#12 store under PASS. Every call to
 * pkcs12 or key makes a new key pair, so two calls with the same name give different keys. Every
 * certificate is valid from 60000 ms before it was made until 86400000 ms after.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.net.tcpsvr.auth.pkcs12.Pkcs12CryptKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A root certificate for the tests, and PKCS#12 keys whose certificates it signs.
 */
public class TestPki {
	public static final String PASS = "secret";
	final KeyPair rootPair;
	/**
	 * The issuer name of every certificate this class makes, including the root's own.
	 */
	final String rootName;
	public final byte[] root;

	public TestPki(String name) throws Exception {
		rootName = "CN=" + name;
		rootPair = newPair();
		root = certificate("CN=" + name, rootPair.getPublic(), rootPair.getPrivate()).getEncoded();
	}

	static KeyPair newPair() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	/**
	 * The issuer is always rootName. When subject is rootName and issuerKey is the root's private
	 * key, as in the constructor, the result is self-signed.
	 */
	Certificate certificate(String subject, PublicKey key, PrivateKey issuerKey) throws Exception {
		long now = System.currentTimeMillis();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(rootName),
				BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L), new X500Name(subject), key)
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	/**
	 * A PKCS#12 store, with password PASS, of a new key whose certificate this root signs.
	 */
	public byte[] pkcs12(String name) throws Exception {
		KeyPair pair = newPair();
		KeyStore store = KeyStore.getInstance("PKCS12");
		// A KeyStore must be loaded before entries can be added, and load(null, null) gives an
		// empty one.
		store.load(null, null);
		store.setKeyEntry(name, pair.getPrivate(), PASS.toCharArray(),
				new Certificate[] { certificate("CN=" + name, pair.getPublic(), rootPair.getPrivate()) });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, PASS.toCharArray());
		return out.toByteArray();
	}

	public Pkcs12CryptKey key(String name) throws Exception {
		// Each call builds a new store and so a new key.
		return new Pkcs12CryptKey(new ByteArrayInputStream(pkcs12(name)), PASS);
	}
}
