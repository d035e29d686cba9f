/*
 * Runs the client side of a three-step login handshake over an ITcpClient, then encrypts traffic
 * for protected commands. authUser fixes the order. Command 501 swaps randoms and, for server
 * auth, checks the server's signature and certificate. Command 502 sends the client's own
 * signature and certificate when client auth is required, and command 503 exchanges a key random.
 * The shared authDat holds the randoms, auth type, certificates and session key between steps, so
 * the create and process methods must run in that order. execute then routes later calls,
 * encrypting commands outside -1..10000 with a block cipher keyed by the session key.
 */
package com.galvedor.net.tcpsvr.auth;

import com.galvedor.asn1.Asn1DecodeException;
import com.galvedor.asn1.Asn1Exception;
import com.galvedor.crypt.CryptException;
import com.galvedor.crypt.DataLengthException;
import com.galvedor.crypt.si.Digest;
import com.galvedor.exceptions.PublicKeyVerifyDecodeException;
import com.galvedor.exceptions.PublicKeyVerifyDecryptException;
import com.galvedor.exceptions.PublicKeyVerifyWrongSourceException;
import com.galvedor.exceptions.UnInitializeException;
import com.galvedor.exceptions.UnsupportAlgorithmIdentifier;
import com.galvedor.net.tcpsvr.Data;
import com.galvedor.net.tcpsvr.ITcpClient;
import com.galvedor.net.tcpsvr.ProtocolException;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.auth.block.BlockCryptFactory;
import com.galvedor.net.tcpsvr.auth.block.IBlockCrypt2;
import com.galvedor.net.tcpsvr.cli.ClientAttach;
import com.galvedor.utl.Utl;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 这是一个 tcpsvr  权限验证的协议数据版本
 * 用于客户端的登陆工作
 */

public  class AuthClientProtocol extends AuthProtocol implements ClientAttach
{
    /**
     * This is the connection that every handshake step and every execute call goes through. It is
     * set by the constructor or by setTcpClient.
     */
    ITcpClient _client = null;
    public AuthClientProtocol(ITcpClient c)
    {
        setTcpClient(c);
    }
    boolean auth = false;
    public void setTcpClient(ITcpClient c)
    {
        _client = c;
    }

    /**
     * Builds the first message: a fresh 64-byte random under OID ...21.1 and the type string
     * "java" under ...21.7. The random is kept in authDat so that processSayHelloResponse can
     * check the server's signature over it.
     */
    public  byte[] createSayHello()
        throws Asn1DecodeException,IOException,Asn1Exception
    {

        byte[] random = createRandom(64);
        AuthDataList list = new AuthDataList();
        list.add("1.2.156.901372.310.21.1",random);
        list.add("1.2.156.901372.310.21.7","java".getBytes("utf-8"));
        authDat.setClientRd(random);
        Utl.Dp("SAYHELLO : random ");
        Utl.printHexDump(random);
        return list.encode();
    }
    /**
     * Decodes the server reply and stores its auth type, random and type string. For SERVER or ALL
     * it verifies the server's signature over our client random using the sent certificate, then
     * checks that certificate against the root. remoteCert is stored only after both checks
     * return.
     */
    public void  processSayHelloResponse(byte[] dat)
        throws IOException,Asn1Exception,PublicKeyVerifyDecryptException,
                PublicKeyVerifyDecodeException,PublicKeyVerifyWrongSourceException,
                UnInitializeException , UnsupportAlgorithmIdentifier

    {
        AuthDataList list = new AuthDataList();
        list.decode(dat);
        int authType = asInt(list.get("1.2.156.901372.310.21.4"));
        authDat.setAuthType(authType);
        byte[] serverRd = list.get("1.2.156.901372.310.21.2");   // 服务器的随机数
        authDat.setServerRd(serverRd);

        Utl.Dp("服务器随机数 :  ");
        Utl.printHexDump(serverRd);
        byte[] remoteType = list.get("1.2.156.901372.310.21.7");
        authDat.setRemoteType(new String(remoteType));
        if (authType == Tcp.AUTH_TYPE_SERVER || authType == Tcp.AUTH_TYPE_ALL)
        {
            byte[] cert = list.get("1.2.156.901372.310.21.5");
            byte[] signVal = list.get("1.2.156.901372.310.21.6");
            Utl.Dp("服务器对客户端的随机数的签名 :  ");
            Utl.printHexDump(signVal);
            _crypt.verifyDat(cert,AuthCrypt.RSA_SHA1_SIGN,
                             authDat.getClientRandom(),signVal);
            _crypt.verifyCert(authDat.getRoot(), cert);
            authDat.setRemoteCert(cert);
        }
    }
    /**
     * Returns null unless the auth type asks the client to prove itself (CLIENT or ALL). Otherwise
     * it signs the server random from the sayhello reply and packs the signature (...21.6) with
     * the own certificate (...21.5).
     */
    public byte[] createVerifyClient()
        throws CryptException,Asn1DecodeException,IOException,
                Asn1Exception,InvalidKeyException,
                NoSuchAlgorithmException,SignatureException,
                CertificateEncodingException
    {
        if (authDat.getAuthType() != Tcp.AUTH_TYPE_CLIENT && authDat.getAuthType() != Tcp.AUTH_TYPE_ALL)
            return null;

        AuthDataList list = new AuthDataList();
        byte[] signVal = _crypt.sign(AuthCrypt.RSA_SHA1_SIGN,authDat.getServerRandom());
        list.add("1.2.156.901372.310.21.6",signVal);
        list.add("1.2.156.901372.310.21.5",authDat.getOwnerCert());
        return list.encode();
    }

    /**
     * Only for SERVER or ALL: makes a new 64-byte random, encrypts it with the server certificate
     * and overwrites authDat's client random. The session key therefore mixes this random, not the
     * sayhello one. Every other type returns null.
     */
    public byte[] createExchKey()
        throws CryptException,IOException,Asn1Exception
    {
        if (authDat.getAuthType() == Tcp.AUTH_TYPE_NONE)
            return null;
        if (authDat.getAuthType() != Tcp.AUTH_TYPE_SERVER && authDat.getAuthType() != Tcp.AUTH_TYPE_ALL)
            return null;

        byte[] random = createRandom(64);
        // Needs the remote certificate stored by a successful processSayHelloResponse.
        byte[] encryptVal = _crypt.encrypt(authDat.getRemoteCert(), random);
        Utl.Dp("密钥交换 客户端的原始随机数 : 加密后 ");
        Utl.Dp("");
        Utl.printHexDump(encryptVal);
        Utl.Dp("");
        AuthDataList list = new AuthDataList();
        list.add("1.2.156.901372.310.21.1", encryptVal);
        authDat.setClientRd(random);
        return list.encode();
    }

    /**
     * For SERVER or ALL with a non-null reply, it decrypts the server's random with _crypt's key
     * and stores it. It then hashes the client random followed by the server random with SHA-1,
     * skipping either one if it is null. For example, two 64-byte randoms give 128 bytes of input
     * and a 20-byte session key.
     */
    public void processExchKeyResponse(byte[] dat)
        throws IOException,Asn1Exception,CryptException,InvalidKeyException,
                NoSuchAlgorithmException,NoSuchProviderException,NoSuchPaddingException,
                IllegalStateException,IllegalBlockSizeException, BadPaddingException
    {
        if ((authDat.getAuthType() == Tcp.AUTH_TYPE_SERVER || authDat.getAuthType() == Tcp.AUTH_TYPE_ALL) &&
                dat != null)
        {
            AuthDataList list = new AuthDataList();
            list.decode(dat);
            byte[] encryptVal = list.get("1.2.156.901372.310.21.2");
            authDat.setServerRd(_crypt.decrypt(encryptVal));
        }
        // The peer must hash the same two randoms in the same order, or the two session keys will
        // differ.
        Digest digest = _crypt.createDigest(AuthCrypt.DIGEST_SHA1);
        if (authDat.getClientRandom() != null)
            digest.update(authDat.getClientRandom(),0,authDat.getClientRandom().length);
        if (authDat.getServerRandom() != null)
            digest.update(authDat.getServerRandom(),0,authDat.getServerRandom().length);
        byte[] sessionKey = new byte[digest.getDigestSize()];
        digest.doFinal(sessionKey,0);
        authDat.setSessionKey(sessionKey);
    }

    /**
     * Runs the full handshake. Any non-zero reply code throws ProtocolException naming the failed
     * step. One Data object is reused for all replies, so each process call reads the latest
     * response.
     */
    public void authUser()

        throws IOException,ProtocolException,Asn1DecodeException,Asn1Exception,CryptException,
                InvalidKeyException,
                NoSuchAlgorithmException,NoSuchProviderException,
                NoSuchPaddingException,InvalidAlgorithmParameterException,
                IllegalStateException,BadPaddingException,IllegalBlockSizeException,
                DataLengthException,
                CertificateEncodingException,SignatureException

    {

        byte[] send = createSayHello();
        Data dat = new Data();
        int ret = _client.execute(501,send,dat,false);
        if (ret != 0)
            throw new ProtocolException("和远程的服务器认证错误- sayhello");
        // 处理返回的数据
        processSayHelloResponse(dat.dat);

        // With NONE no session key is derived; execute then sends everything unencrypted.
        if (authDat.getAuthType() == Tcp.AUTH_TYPE_NONE)
            return ;
			
        // 需要发送 verify client 报文
        send = createVerifyClient();
        if (send != null)
        {
            ret = _client.execute(502,send,dat,false);

            if (ret != 0)
                throw new ProtocolException("和远程的服务器认证错误 - auth client" + _client.getRemoteError());
        }
        // 开始交换密钥
        send = createExchKey();
        ret = _client.execute(503,send,dat,false);
        if (ret != 0)
            throw new ProtocolException("和远程的服务器认证错误 - exch key");
        processExchKeyResponse(dat.dat);
	
    }

    IBlockCrypt2 getBlockKey()
    {
      return null;
    }
    /**
     * Sends one command. With NONE auth, or a command number in -1..10000, the data passes through
     * untouched, so 10000 goes plain and 10001 is encrypted. Otherwise the request is encrypted,
     * sent, and the reply in out is replaced by its decryption.
     */
    public int execute(ITcpClient me, int cmd,byte[] in,Data out)
        throws IOException,ProtocolException
    {
        // 命令号在 -1 到 10000 之间的数据不加密
        if ((authDat.getAuthType() == Tcp.AUTH_TYPE_NONE) ||(cmd >= -1 && cmd <= 10000))
            return _client.execute(cmd,in,out,false);

        try
        {
          // The cipher is built on the first protected command and cached in the auth data.
          // authUser must have set the session key before this point.
          if (getAuthData().getBlockCrypt() == null)
          {
            getAuthData().setBlockCrypt(
                BlockCryptFactory.createInstance(
                getAuthData().getRemoteType(),
                "PBEWithSHAAnd3-KeyTripleDES-CBC",
                getAuthData().getSessionKey()));
          }
          byte[] encryptDat = authDat.getBlockCrypt().encrypt(in);
          Utl.Dp("EXECUTE : 客户发送的原始数据-加密后");
          Utl.printHexDump(encryptDat);
          int ret =  _client.execute(cmd,encryptDat,out,false);
          Utl.Dp("EXECUTE : 服务器发送的原始数据");
          Utl.printHexDump(out.get());

          // The reply is decrypted whatever ret holds.
          byte[] decryptDat = authDat.getBlockCrypt().decrypt(out.get());
          out.set(decryptDat);
          return ret;
        } catch(IOException ioe)
        {
            throw ioe;
        }
        catch(ProtocolException pe)
        {
            throw pe;
        } catch(Exception e)
        {
            throw new ProtocolException(e);
        }
    }
}
