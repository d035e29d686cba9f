/*
 * Holds one connection's handshake state as plain fields with getters and setters: the auth type,
 * the root and owner certificates, the peer's certificate and type, the two randoms, the session
 * key and the session cipher. Every array is kept and handed out as the same reference, so a
 * caller that changes an array afterwards changes what the handshake sees.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.net.tcpsvr.auth.block.IBlockCrypt2;

/**
 * The values one connection's handshake sets and uses.
 */
public  class AuthData
{
    /**
     * Starts at 0, and every other field starts at null until it is set. The fields are
     * package-private, so code in this package can read them without the accessors.
     */
    int authType = 0;
    byte[] root = null;
    byte[] ownerCert = null;
    byte[] remoteCert = null;
    String remoteType = null;
    byte[] clientRd = null;
    byte[] serverRd = null;
    byte[] sessionKey = null;
    IBlockCrypt2 blockCrypt = null;

    public int getAuthType()
    {
        return authType;
    }
    public void setAuthType(int authType)
    {
        this.authType = authType;
    }
    public byte[] getRoot()
    {
        return root;
    }
    public void setRoot(byte[] root)
    {
        this.root = root;
    }
    public byte[] getOwnerCert()
    {
        return ownerCert;
    }
    public void setOwnerCert(byte[] ownerCert)
    {
        this.ownerCert = ownerCert;
    }
    public byte[] getRemoteCert()
    {
        return remoteCert;
    }
    public void setRemoteCert(byte[] remoteCert)
    {
        this.remoteCert = remoteCert;
    }
    public String getRemoteType()
    {
        return remoteType;
    }
    public void setRemoteType(String remoteType)
    {
        this.remoteType = remoteType;
    }
    public byte[] getClientRandom()
    {
        return clientRd;
    }
    public void setClientRd(byte[] clientRd)
    {
        this.clientRd = clientRd;
    }
    public byte[] getServerRandom()
    {
        return serverRd;
    }
    public void setServerRd(byte[] serverRd)
    {
        this.serverRd = serverRd;
    }
    public byte[] getSessionKey()
    {
        return sessionKey;
    }
    public void setSessionKey(byte[] sessionKey)
    {
        this.sessionKey = sessionKey;
    }
    public IBlockCrypt2 getBlockCrypt()
    {
        return blockCrypt;
    }
    public void setBlockCrypt(IBlockCrypt2 blockCrypt)
    {
        this.blockCrypt = blockCrypt;
    }
}
