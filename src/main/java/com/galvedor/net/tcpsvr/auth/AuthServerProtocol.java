package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1Exception;
import com.galvedor.crypt.CryptException;
import com.galvedor.crypt.si.Digest;
import com.galvedor.net.tcpsvr.Tcp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The server's half of the handshake that AuthClientProtocol drives, one per
 * connection, with the plugin's own session data beside it.
 */
public  class AuthServerProtocol extends AuthProtocol
{
    Object userDat = null;
    public void setUserDat(Object dat)
    {
        userDat = dat;
    }
    public Object getUserDat()
    {
        return userDat;
    }

    /**
     * 501: keeps the client's random and type, answers the auth type, a new server random and
     * "java"; to authenticate the server it adds its certificate and its signature of the
     * client's random.
     */
    public byte[] processSayHello(byte[] in)
        throws IOException,Asn1Exception,CryptException,InvalidKeyException,
                NoSuchAlgorithmException,SignatureException
    {
        AuthDataList list = new AuthDataList();
        list.decode(in);
        authDat.setClientRd(list.get("1.2.156.901372.310.21.1"));
        authDat.setRemoteType(new String(list.get("1.2.156.901372.310.21.7"),"utf-8"));

        int authType = authDat.getAuthType();
        byte[] random = createRandom(64);
        authDat.setServerRd(random);
        list.clr();
        list.add("1.2.156.901372.310.21.4",ByteBuffer.allocate(4).putInt(authType).array());
        list.add("1.2.156.901372.310.21.2",random);
        list.add("1.2.156.901372.310.21.7","java".getBytes("utf-8"));
        if (authType == Tcp.AUTH_TYPE_SERVER || authType == Tcp.AUTH_TYPE_ALL)
        {
            list.add("1.2.156.901372.310.21.5",authDat.getOwnerCert());
            list.add("1.2.156.901372.310.21.6",
                     _crypt.sign(AuthCrypt.RSA_SHA1_SIGN,authDat.getClientRandom()));
        }
        return list.encode();
    }

    /**
     * 502: the client's signature of the server random must verify with its certificate, and
     * the certificate must be signed by the root.
     */
    public byte[] processVerifyClient(byte[] in)
        throws IOException,Asn1Exception,CryptException
    {
        AuthDataList list = new AuthDataList();
        list.decode(in);
        byte[] cert = list.get("1.2.156.901372.310.21.5");
        _crypt.verifyDat(cert,AuthCrypt.RSA_SHA1_SIGN,
                         authDat.getServerRandom(),list.get("1.2.156.901372.310.21.6"));
        _crypt.verifyCert(authDat.getRoot(),cert);
        authDat.setRemoteCert(cert);
        return null;
    }

    /**
     * 503: takes the client's random encrypted with the server's certificate; when both sides
     * authenticate, answers a new server random encrypted with the client's certificate. Sets
     * the session key SHA-1(client random, server random).
     */
    public byte[] processExchKey(byte[] in)
        throws IOException,Asn1Exception,CryptException,InvalidKeyException,
                NoSuchAlgorithmException,NoSuchProviderException,NoSuchPaddingException,
                IllegalBlockSizeException,BadPaddingException
    {
        byte[] out = null;
        int authType = authDat.getAuthType();
        if (authType == Tcp.AUTH_TYPE_SERVER || authType == Tcp.AUTH_TYPE_ALL)
        {
            AuthDataList list = new AuthDataList();
            list.decode(in);
            authDat.setClientRd(_crypt.decrypt(list.get("1.2.156.901372.310.21.1")));
            if (authType == Tcp.AUTH_TYPE_ALL)
            {
                byte[] random = createRandom(64);
                list.clr();
                list.add("1.2.156.901372.310.21.2",_crypt.encrypt(authDat.getRemoteCert(),random));
                authDat.setServerRd(random);
                out = list.encode();
            }
        }
        Digest digest = _crypt.createDigest(AuthCrypt.DIGEST_SHA1);
        if (authDat.getClientRandom() != null)
            digest.update(authDat.getClientRandom(),0,authDat.getClientRandom().length);
        if (authDat.getServerRandom() != null)
            digest.update(authDat.getServerRandom(),0,authDat.getServerRandom().length);
        byte[] sessionKey = new byte[digest.getDigestSize()];
        digest.doFinal(sessionKey,0);
        authDat.setSessionKey(sessionKey);
        return out;
    }
}
