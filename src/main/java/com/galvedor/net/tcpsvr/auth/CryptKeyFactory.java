package com.galvedor.net.tcpsvr.auth;

import java.util.Properties;

/**
 * Makes the key named by the authclass of an auth config, from that config's properties.
 */
public interface CryptKeyFactory
{
    public ICryptKey createNewInstance(Properties config);
}
