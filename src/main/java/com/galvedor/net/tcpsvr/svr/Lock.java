/*
 * Non-blocking lock: tryLock succeeds only while the count is zero, and unLock never goes below
 * zero.
 */
package com.galvedor.net.tcpsvr.svr;

public class Lock
{
    public synchronized boolean tryLock()
    {
        if(count>0)
        {
            return false;
        }
        count++;
        return true;
    }
    public synchronized void unLock()
    {
        if(count>0)count--;
    }
    private int count=0;
}
