package com.galvedor.net.tcpsvr.auth;

import com.galvedor.crypt.CryptException;

import java.nio.ByteBuffer;
import java.security.Security;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * What the client's and the server's half of the handshake share.
 */
public  class AuthProtocol
{
    static
    {
        // Pkcs12CryptKey.decrypt needs the "BC" provider, also for a key that no factory loaded.
        Security.addProvider(new BouncyCastleProvider());
    }
    protected AuthData authDat = new AuthData();
    protected AuthCrypt _crypt = null;

    public void setAuthCrypt(AuthCrypt crypt)
    {
        _crypt = crypt;
    }
    public AuthCrypt getAuthCrypt()
    {
        return _crypt;
    }
    public AuthData getAuthData()
    {
        return authDat;
    }
    public void setRootCert(byte[] root)
    {
        authDat.setRoot(root);
    }
    /**
     * Sets the own key; with a key, its certificate becomes the owner certificate.
     */
    public void setCrypt(ICryptKey key)
        throws CryptException,CertificateEncodingException
    {
        _crypt.setCrypt(key);
        if (key != null)
            authDat.setOwnerCert(key.getCert());
    }
    public byte[] createRandom(int n)
    {
        byte[] random = new byte[n];
        _crypt.genRandom(random);
        return random;
    }
    /**
     * Reads 4 bytes big-endian.
     */
    public int asInt(byte[] val)
    {
        return ByteBuffer.wrap(val).getInt();
    }
}
