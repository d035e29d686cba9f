/*
 * ServiceConfig backed by a Properties object; getConfig returns null for unknown names.
 */
package com.galvedor.net.tcpsvr.svr;

import java.util.Properties;

public class ServiceConfigImpl implements ServiceConfig
{
    Properties prop=new Properties();

    public String getConfig(String name)
    {
        return prop.getProperty(name);
    }

    public Properties getProp()
    {
        return prop;
    }

    public void setProp(String name,String val)
    {
        // Properties rejects null keys and values, so a null in either is ignored.
        if(val!=null && name!=null)
            prop.setProperty(name,val);
    }

    /**
     * The int is stored as its decimal string, so 8080 becomes "8080".
     */
    public void setProp(String name, int val)
    {
        if(name!=null)
            prop.setProperty(name, Integer.toString(val));
    }

}
