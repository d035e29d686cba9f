// Stand-in for the maker's Windows CryptoAPI binding (com.galvedor.crypt.csp), which drives a key
// container of a cryptographic service provider, a device this project can't have. Each container
// name gets one RSA key pair and a self-signed certificate, kept in memory for the life of the
// process. As in CryptoAPI, signatures come out and ciphertexts go in little-endian.
package com.galvedor.crypt.csp;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * One provider's key container, opened by name.
 */
public class CSP {
	static Map containers = new HashMap();
	CspKey key;

	public CSP(String provider, String container) throws Exception {
		synchronized (containers) {
			key = (CspKey) containers.get(container);
			if (key == null) {
				key = createContainer(container);
				containers.put(container, key);
			}
		}
	}

	static CspKey createContainer(String container) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		X500Name name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, container).build();
		long now = System.currentTimeMillis();
		byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
				new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(pair.getPrivate())).getEncoded();
		return new CspKey(pair.getPrivate(), cert);
	}

	/**
	 * A handle on the container's key; close it after use.
	 */
	public CspKey getUserKey() {
		return new CspKey(key.privateKey, key.cert);
	}

	public CspHash createSha1Hash() throws Exception {
		return new CspHash();
	}

	/**
	 * PKCS#1 v1.5 signature of the hash's value, little-endian. The container holds one key pair,
	 * which serves every keySpec.
	 */
	public byte[] SignHash(CspHash hash, int keySpec) throws Exception {
		byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE),
				hash.digest.digest()).getEncoded(ASN1Encoding.DER);
		Signature sig = Signature.getInstance("NONEwithRSA");
		sig.initSign(key.privateKey);
		sig.update(digestInfo);
		return CspKey.reverse(sig.sign());
	}
}
