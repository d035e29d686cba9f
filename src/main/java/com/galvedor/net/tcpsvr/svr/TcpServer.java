/*
 * Non-blocking accept loop that feeds a pool of worker threads. initServer binds a
 * ServerSocketChannel, registers it for OP_ACCEPT, calls the plugin's onInit and starts _threadNum
 * WorkingThread instances, so a plugin must be set first. startServer selects with a one-second
 * timeout, accepts each ready connection, appends it to _acceptList and wakes one waiter on
 * waitLock; getPopSocket hands the sockets out in arrival order. Once close sets the flag,
 * startServer waits for every thread to report closed, then closes the socket and the selector and
 * calls onFinal.
 */
package com.galvedor.net.tcpsvr.svr;

import com.galvedor.net.tcpsvr.ITcpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TcpServer implements ITcpServer
{
    private ServerSocketChannel serverChannel;
    public static final int MAX_THREADS = 1024;
    private ServerSocket serverSocket;
    /**
     * Monitor used only by qwait and the qnotify methods; it is separate from this object's
     * monitor, which guards _acceptList.
     */
    private Object waitLock = new Object();
    private Selector selector;
    private List _threadList = new LinkedList();
    /**
     * The int constructor replaces this only when 0 < num < MAX_THREADS, but both setters accept
     * any value.
     */
    private int _threadNum = 16;
    private int _port = 0;
    /**
     * volatile, so a close called from another thread is seen by the select loop and by isClose
     * callers.
     */
    private volatile boolean closed = false;
    private IServerPlugin _plugin = null;
    /**
     * Accepted sockets not yet claimed, guarded by this object's monitor.
     */
    private List _acceptList = new ArrayList();

    protected void setPlugin(IServerPlugin plugin)
    {
        _plugin = plugin;
    }

    public void setThreadNumber(int newVal)
    {
        _threadNum = newVal;
    }
    /**
     * The wrapper turns the simple plugin's per-client objects into sessions.
     */
    public void setTcpsvrPlugin(ITcpsvrPlugin plugin)
    {
        setPlugin(new TcpServerDefaultPlugin(plugin));
    }
    public IServerPlugin getPlugin()
    {
        return _plugin;
    }

    public void qwait(int millis)
    {
        synchronized(waitLock)
        {
            try
            {
                // Returns after a notify, after millis ms, or spuriously, so callers must check
                // their condition again; millis 0 waits until notified, and an interrupt is
                // printed and then the method returns.
                waitLock.wait(millis);
            }catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void qnotify()
    {
        synchronized(waitLock)
        {
            waitLock.notify();
        }
    }
    public void qnotifyall()
    {
        synchronized(waitLock)
        {
            waitLock.notifyAll();
        }
    }

    public IServerSession onClientConnect(InetAddress ip)
    {
        // May return null, as TcpServerDefaultPlugin does when its wrapped plugin refuses the
        // client.
        return _plugin.onConnect(ip);
    }

    protected void waitforThreads()
    {
        // Checks each thread in list order every 200 ms until it reports closed; an interrupt does
        // not end the wait.
        Iterator ite = _threadList.iterator();
        while(ite.hasNext())
        {
            WorkingThread td = (WorkingThread) ite.next();
            while(!td.isClosed())
            {
                try
                {
                    Thread.sleep(200L);
                } catch(InterruptedException e) {}
            }

        }

    }

    public TcpServer()
    {
    }

    public TcpServer(int num)
    {
        // For example, 32 is accepted, while 0 or 1024 keeps the default of 16 and prints a
        // warning.
        if(num > 0 && num < MAX_THREADS)
            _threadNum = num;
        else
            System.err.println("警告 : 无效的 threads num error" + num);
    }

    public void close()
    {
        // Only sets the flag; the select loop sees it after its current select returns, which
        // takes at most about a second, and then does the shutdown.
        closed = true;
    }

    public boolean isClose()
    {
        return closed;
    }

    protected synchronized void addAcceptSocket(Socket s)
    {
        _acceptList.add(s);
    }

    public synchronized Socket getPopSocket()
    {
        // Returns null when the queue is empty.
        if(_acceptList.size() > 0)
        {
            Socket s = (Socket)_acceptList.get(0);
            _acceptList.remove(0);
            return s;
        } else
        {
            return null;
        }
    }

    public void initServer(ServiceConfig cfg,int port)
        throws Exception
    {
        try
        {
            serverChannel = ServerSocketChannel.open();
            // A channel must be non-blocking before it can be registered with a selector.
            serverChannel.configureBlocking(false);
            serverSocket = serverChannel.socket();
            System.out.println("PORT is " + port);
            InetSocketAddress inetAddress = new InetSocketAddress(port);
            serverSocket.bind(inetAddress);
            selector = Selector.open();
            serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            // No worker has started yet, so a failing plugin init is handled by the cleanup below.
            _plugin.onInit(cfg);
            _port = port;
            for(int i = 0; i < _threadNum; i++)
            {
                WorkingThread thread = new WorkingThread(this);
                thread.setContextClassLoader(
                    Thread.currentThread().getContextClassLoader() );
                thread.start();
                _threadList.add(thread);
            }

        }
        catch(Exception e1)
        {
            e1.printStackTrace();
            // the port is freed again, and threads already started end
            close();
            if(serverChannel != null)
                serverChannel.close();
            if(selector != null)
                selector.close();
            throw e1;
        }
    }
    
    public void startServer(ServiceConfig cfg,int port)
        throws Exception
    {
        while(!isClose())
        {
            int numKeys = 0;
            try
            {
                numKeys = selector.select(1000L);
                // A timeout with no ready keys goes back to the loop test, which is where a close
                // is noticed.
                if(numKeys == 0)continue;
                
                if(numKeys < 0)
                    System.out.println("?? select return ?? " + numKeys);
            }
            catch(IOException e)
            {
                // A select failure is printed, and the loop goes on to the selected-key set
                // anyway.
                e.printStackTrace();
            }
            Set readyKeys = selector.selectedKeys();
            for(Iterator ite = readyKeys.iterator(); ite.hasNext();)
            {
                SelectionKey oneKey = (SelectionKey)ite.next();
                int rskOps = oneKey.readyOps();
                // Keys stay in the selected set until they are removed, so each one is removed as
                // it is handled.
                ite.remove();
                // accepted sockets are queued and picked up by the working threads
                if((rskOps & SelectionKey.OP_ACCEPT) == SelectionKey.OP_ACCEPT)
                    try
                    {
                        Socket socket = serverSocket.accept();
                        // false keeps Nagle's algorithm on, so small writes may be joined
                        // together.
                        socket.setTcpNoDelay(false);
                        // A linger of 1 second makes close wait up to that long for unsent data.
                        socket.setSoLinger(true, 1);
                        addAcceptSocket(socket);
                        qnotify();
                    }
                    catch(IOException e2)
                    {
                        e2.printStackTrace();
                    }
            }

        }
        // Reached only after the loop exits; onFinal is called after the socket and the selector
        // are closed.
        waitforThreads();
        serverSocket.close();
        selector.close();
        _plugin.onFinal();
    }
    
    public int getPort()
    {
        return _port;
    }

    public int getThreadNum()
    {
        return _threadNum;
    }

    public void setThreadNum(int val)
    {
        _threadNum = val;
    }

    public List getWorkThreads()
    {
        // Returns the internal list itself, so a caller's changes affect waitforThreads.
        return _threadList;
    }

    public InetAddress getHost()
    {
        // serverSocket stays null until initServer has run.
        return serverSocket.getInetAddress();
    }

    public boolean isAuth()
    {
        return false;
    }




}
