/*
 * Adapts an ITcpsvrPlugin to IServerPlugin. Each object from the wrapped plugin's onConnect is
 * stored in a new TcpServerDefaultSession, and process and onDisConnect unwrap it before calling
 * the wrapped plugin; init and final pass straight through.
 */
package com.galvedor.net.tcpsvr.svr;

import java.net.InetAddress;

public class TcpServerDefaultPlugin
    implements IServerPlugin
{

    public TcpServerDefaultPlugin(ITcpsvrPlugin plugin)
    {
        _plugin = plugin;
    }

    public int process(
        TcpServerDefaultSession s, int cmd, byte[] in,
        ITcpsvrPluginData out)
    {
        return _plugin.process(s.getUserDat(), cmd, in, out);
    }

    public void onInit(ServiceConfig cfg)
        throws Exception
    {
        _plugin.onInit(cfg);
    }

    public IServerSession onConnect(InetAddress clientIp)
    {
        Object obj = _plugin.onConnect(clientIp);
        // A null object refuses the client, and no session is created.
        if(obj == null)
            return null;
        else
            return new TcpServerDefaultSession(obj);
    }

    public void onDisConnect(IServerSession session)
    {
        // Any session not created by this class makes this cast throw ClassCastException.
        TcpServerDefaultSession s = (TcpServerDefaultSession)session;
        _plugin.onDisConnect(s.getUserDat());
    }

    public int onFinal()
    {
        return _plugin.onFinal();
    }

    public void set_plugin(ITcpsvrPlugin _plugin)
    {
        this._plugin = _plugin;
    }

    private ITcpsvrPlugin _plugin;
}
