/*
 * Wraps another ITcpsvrPlugin to add the authentication handshake and payload encryption on the
 * server. onConnect builds one AuthServerProtocol session per connection, loaded with the shared
 * AuthCrypt, root, auth type and own certificate, and keeps the inner plugin's session inside it.
 * process answers command 14 and commands 501 to 503 itself and passes plain commands to the inner
 * plugin. For all other commands it decrypts the request and encrypts the reply. setPlugin must
 * run before onInit and onConnect, since both call the inner plugin.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1DecodeException;
import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.auth.block.BlockCryptFactory;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPluginData;
import com.galvedor.net.tcpsvr.svr.ServiceConfig;
import com.galvedor.utl.Utl;

import java.io.IOException;
import java.net.InetAddress;

/**
 * 要在服务器上使用安全验证模块
 */

public  class AuthPacket implements ITcpsvrPlugin
{
    //=================================================================
    // 设置服务器的认证类型
    int authType = Tcp.AUTH_TYPE_ALL;

    /**
     * Root certificate bytes handed to each new session's auth data.
     */
    byte[] _root = null;
    public void setAuthType(int type)
    {
      authType = type;
    }
    public void setRoot(byte[] root)
    {
      _root = root;
    }
    // ==================================================================
    AuthCrypt _authCrypt = new AuthCrypt();
    ITcpsvrPlugin _plugin = null;
    public AuthCrypt getCrypt()
    {
        return _authCrypt;
    }
    public void setPlugin(ITcpsvrPlugin plg)
    {
        _plugin = plg;
    }
    public void onInit(ServiceConfig cfg)
            throws Exception
    {
        _plugin.onInit(cfg);
    }
    /**
     * Every session shares the same AuthCrypt and so the same key. If fetching the own certificate
     * fails, the error is printed and the session is still returned without it.
     */
    public Object onConnect(InetAddress clientIp)
    {
        AuthServerProtocol dat = new AuthServerProtocol();
        Object c = _plugin.onConnect(clientIp);
        dat.setUserDat(c);
        dat.setAuthCrypt(_authCrypt);
        dat.getAuthData().setRoot(_root);
        dat.getAuthData().setAuthType(authType);
        try
        {
          dat.getAuthData().setOwnerCert(
          dat.getAuthCrypt().getCrypt().getCert());
        }catch(Exception ex)
        {
          ex.printStackTrace();
        }
        return dat;
    }
    /**
     * Handshake commands return 0 on success. Errors on 501 map to -12 for IOException, -20 for
     * Asn1DecodeException and -1 otherwise; errors on 502 and 503 return -1. Cipher failures on
     * protected commands return -12.
     */
    public int process(Object session, int cmd, byte[] in, ITcpsvrPluginData out)
    {
System.out.println("CMD is "+cmd);
        AuthServerProtocol dat = (AuthServerProtocol)session;
        byte[] o = null;
        // Reports whether this server requires auth as one byte: 0 for NONE and 1 for any other
        // type. The value comes from the plugin-wide setting, not from the session's.
        if (cmd == 14)
        {
          byte[] ox = new byte[1];
          if (this.authType == Tcp.AUTH_TYPE_NONE)
            ox[0] = 0;
          else
            ox[0] = 1;
          out.set(ox);
          return 0;
        }
        if (cmd == 501)
        {
            // Java requires the narrower catches before Exception, and that order gives each
            // failure its own code.
            try
            {
              o = dat.processSayHello(in);
              out.set(o);
              return 0;
            }catch(IOException ex2)
            {
                System.err.print(ex2);
                return -12;
            }
            catch(Asn1DecodeException ex2)
            {
                System.err.print(ex2);
                return -20;
            }
            catch(Exception ex2)
            {
                System.err.print(ex2);
                return -1;
            }
        }
        else if (cmd == 502)
        {
            try
            {
              o= dat.processVerifyClient(in);
              out.set(o);
              return 0;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return -1;
            }
        }
        else if (cmd == 503)
        {
            try
            {
              o = dat.processExchKey(in);
              out.set(o);
              return 0;

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return -1;
            }
        }
        // commands -1 to 10000 travel in plain text, as AuthClientProtocol.execute sends them
        if (dat.getAuthData().getAuthType() == Tcp.AUTH_TYPE_NONE || (cmd >= -1 && cmd <= 10000))
        {
          Utl.Dp("Client Data : ");
          Utl.printHexDump(in);
          int r = _plugin.process(dat.getUserDat(), cmd, in, out);
          Utl.Dp("Response Data : ");
          Utl.printHexDump(out.get());
          return r;
        }

          try
          {
            // The cipher is created on the first protected command and cached in the session, so
            // the 503 exchange must already have set the session key.
            if (dat.getAuthData().getBlockCrypt() == null)
            {
              dat.getAuthData().setBlockCrypt(
                  BlockCryptFactory.createInstance(
                  dat.getAuthData().getRemoteType(),
                  "PBEWithSHAAnd3-KeyTripleDES-CBC",
                  dat.getAuthData().getSessionKey()));
            }
            Utl.Dp("PROCESS: 客户发送的原始数据");
            Utl.printHexDump(in);
            // The inner plugin sees only plain bytes: the request is decrypted before the call and
            // the reply encrypted after it. The plugin's own return code is passed back.
            byte[] decryptDat = dat.getAuthData().getBlockCrypt().decrypt(in);
            int ret =  _plugin.process(dat.getUserDat(),cmd,decryptDat,out);
            byte[] encryptDat = dat.getAuthData().getBlockCrypt().encrypt(
                out.get());
            Utl.Dp("PROCESS : 服务器发送的原始数据-加密后");
            Utl.printHexDump(encryptDat);
            out.set(encryptDat);
            return ret;
          } catch(Exception ex1)
          {
            ex1.printStackTrace();
            return -12;
          }

    }

    /**
     * Hands the inner session to the plugin, then drops that reference from the wrapper session.
     */
    public void onDisConnect(Object session)
    {
        AuthServerProtocol dat = (AuthServerProtocol)session;
        _plugin.onDisConnect(dat.getUserDat());
        dat.setUserDat(null);
    }

    public int onFinal()
    {
        return _plugin.onFinal();
    }
    ITcpServer server = null;
    public void setServer(ITcpServer s)
    {
      server = s;
    }

    public int getAuthType()
    {
        return authType;
    }
}
