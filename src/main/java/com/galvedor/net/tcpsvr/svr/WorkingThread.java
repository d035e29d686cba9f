/*
 * Runs one worker's share of a TCP server on a single thread. It takes accepted sockets from the
 * TcpServer queue and asks the server to make a session for each, then registers the channel with
 * this thread's own selector. Each pass sets interest ops per session, selects, and passes reads
 * to onRecv and writes through onWrite and onAfterWrite. It then removes sessions flagged to
 * close. All of this shares the Socket-to-session map and one message buffer. Once the server
 * reports closed, every remaining session is closed, then the selector, and last the closed flag
 * is set.
 */
package com.galvedor.net.tcpsvr.svr;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WorkingThread extends Thread {
	private TcpServer _server = null;
	private Selector selector = null;
	/**
	 * Keys are Sockets and values their sessions. Entries are added only after a successful
	 * register and removed only by the close sweep or at shutdown, and an empty map makes run wait
	 * instead of selecting.
	 */
	private Map _map = new HashMap();
    /**
     * Volatile so a thread calling isClosed sees the value written at the very end of run.
     */
    private volatile boolean closed =false;
    /**
     * One 4196-byte buffer reused for every connection on this thread, for reads and writes alike;
     * a single read takes at most 4196 bytes and the rest stays in the socket for a later select.
     */
    private ByteBuffer messageBuffer = ByteBuffer.allocate(4196);

	/**
	 * Drains the queue until getPopSocket returns null; a null session from onClientConnect
	 * rejects the client and closes its socket. register comes before put, so if register throws,
	 * the catch closes the socket and the map never holds a channel the selector does not know.
	 */
	protected void processMainAcceptList() {
		Socket s = null;
		while ((s = _server.getPopSocket()) != null) {
			IServerSession session = null;
			try {
				session = _server.onClientConnect(s.getInetAddress());
				if(session != null){
					SocketChannel channel = s.getChannel();
					// A channel must be non-blocking before register, which otherwise throws; that
					// exception lands in the catch below and the socket is closed.
					channel.configureBlocking(false);
					channel.register(this.selector,SelectionKey.OP_READ);
					_map.put(s,session);
				}else{
					try {
						s.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception e) {
				try {
					s.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}		
		}
	}
	/**
	 * Returns null for a socket that is not in the map.
	 */
	protected IServerSession getSession(Socket socket) {
		return (IServerSession) _map.get(socket);
	}

	public WorkingThread(TcpServer server) throws IOException {
		_server = server;
		selector = Selector.open();
	}

	public void run() {
		int ret =0;

		while (!_server.isClose()) {
			// With no clients the thread calls the server's qwait with 1000 and then checks the
			// accept queue, rather than selecting with nothing registered.
			if(_map.size()==0) {
				_server.qwait(1000);
			}
			processMainAcceptList();
			try {
				if(_map.size() == 0) continue;
				// Interest ops are recomputed on every pass: write interest only while the session
				// wants to write or a leftover buffer hangs on the key, since an idle socket is
				// almost always writable and would wake select at once.
				Set keys = selector.keys();
				Iterator ite = keys.iterator();
				while(ite.hasNext()){
					SelectionKey iteKey = (SelectionKey)ite.next();
					SocketChannel ch = (SocketChannel)iteKey.channel();
					Socket socket = ch.socket();
	                IServerSession session = getSession(socket);
	                if(session == null) continue;
					if(session.isWantWrite()||iteKey.attachment()!=null){
						iteKey.interestOps(SelectionKey.OP_WRITE|SelectionKey.OP_READ);						
	                }else{
	                	iteKey.interestOps(SelectionKey.OP_READ);						
	                }
				}
				int numKeys = 0;
				try{
					// Waits at most 2000 ms, so the isClose check and the close sweep still run
					// with no traffic; a failed select prints, sleeps 100 ms and starts the pass
					// again.
					numKeys = selector.select(2000);					
				}catch(Exception e){
					e.printStackTrace();
					Thread.sleep(100);
					continue;
				}
				if(numKeys>0){
					Set readyKeys = selector.selectedKeys();
					Iterator readyIte = readyKeys.iterator();
	                
					while(readyIte.hasNext()){
					   SelectionKey oneKey = (SelectionKey)readyIte.next();
	                   int rskOps = oneKey.readyOps();
					   // The selector never clears its selected set, so without this remove the
					   // key would be handled again on the next pass.
					   readyIte.remove();
					   SocketChannel ch = (SocketChannel)oneKey.channel();
	                   Socket socket = ch.socket();
	                   IServerSession session = getSession(socket);
	                   if((rskOps & SelectionKey.OP_READ) == SelectionKey.OP_READ){
	                      // clear makes each read start at position 0. ret is the byte count or -1
	                      // at end of stream, and an IOException is mapped to -1 so both flag the
	                      // session to close.
	                      messageBuffer.clear();
	                      try{
							ret = ch.read(messageBuffer);
	                      }catch(IOException e){
	                    	  Debug.pt("客户端放弃了一个有效的连接");
	                    	  ret=-1;
	                      }
					      if(ret<0){
					    	  Debug.pt("远程的客户端关闭了");
					    	  session.setWantClose();
					      }else{
					         // flip limits the buffer to what was just read; reading 100 bytes
					         // gives position 0 and limit 100 for onRecv.
					         messageBuffer.flip();
					         if(session != null){
					   	        try{
					                session.onRecv( _server.getPlugin() , messageBuffer);//需要函数里面把buffer中的数据全部都取完了
					   	        }catch(Exception e){
	                            e.printStackTrace();
					   	        }
						    }else{
					   	    	Debug.pt("出现了不应该出现的错误::Map中找不到这个Socket2");
					        }
					     }
	                   }

					   // Writing happens only when the socket is ready and there is something to
					   // send: the session wants to write, or bytes are left over from the last
					   // try.
					   if(((rskOps & SelectionKey.OP_WRITE) == SelectionKey.OP_WRITE)&&(session.isWantWrite()||oneKey.attachment()!=null)){

                       // Bytes the socket did not take last time wait on the key and go first.
                       // Otherwise onWrite fills the buffer from position 0, and flip then exposes
                       // only what it wrote.
                       ByteBuffer sendBuffer = (ByteBuffer)oneKey.attachment();
                       if(sendBuffer == null){
                           messageBuffer.clear();
                           session.onWrite(_server.getPlugin(),messageBuffer);
                           messageBuffer.flip();
                           sendBuffer = messageBuffer;
                       }
	                       try {
	                         // A failed write flags the session to close and skips onAfterWrite
	                         // for this key.
	                         socket.getChannel().write(sendBuffer);
	                         socket.getOutputStream().flush();
	                      }catch(Exception e){
	                           e.printStackTrace();
	                           session.setWantClose();
	                           continue;
	                      }
	                       // A non-blocking write may take only part of the buffer; the rest is
	                       // kept for the next OP_WRITE, and onAfterWrite waits until all is sent.
	                       if(sendBuffer.hasRemaining()){
	                           // The leftover is copied because messageBuffer is reused by the
	                           // next read. If 3000 bytes are offered and 1000 taken, a 2000-byte
	                           // buffer is attached, and the non-null attachment keeps OP_WRITE
	                           // set on the next pass.
	                           oneKey.attach(ByteBuffer.allocate(sendBuffer.remaining()).put(sendBuffer).flip());
	                           continue;
	                       }
	                       // With no attachment the interest falls back to read only unless the
	                       // session still wants to write.
	                       oneKey.attach(null);
	                       session.onAfterWrite(_server.getPlugin(),messageBuffer);
					   }
	                }
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}

			//处理 关闭的SOCKET
		    try{
				// Cancels the key before closing the socket so the selector drops it, and removes
				// through the iterator so the map can shrink during the loop; order is onClose,
				// remove, onDisConnect, close.
				Iterator ite = _map.entrySet().iterator();
				while (ite.hasNext()) {
					Map.Entry entry = (Map.Entry) ite.next();
					Socket socket = (Socket) entry.getKey();
					IServerSession session = (IServerSession) entry.getValue();
					if (session.isWantClose()) {                //判断是否有关闭标志
						 if(socket != null){
							 SocketChannel c = socket.getChannel();
			                 if(c!=null&&selector!=null){
			                     SelectionKey k = c.keyFor(selector);
			                     if(k!=null)k.cancel();
			                 }
						 }
						session.onClose(_server.getPlugin());
						ite.remove();
						_server.getPlugin().onDisConnect(session);
		                socket.close();
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}

	    

		}
		
		//开始停机的处理
		Iterator ite = _map.entrySet().iterator();
		// Every remaining session gets onClose and onDisConnect, then its socket is shut down and
		// closed with IOExceptions ignored.
		while (ite.hasNext()) {
			   Map.Entry entry = (Map.Entry) ite.next();
			   Socket socket = (Socket) entry.getKey();
			   IServerSession session = (IServerSession) entry.getValue();
			   if(session != null){
			      session.onClose(_server.getPlugin());
			   }
			   _server.getPlugin().onDisConnect(session);
			   try {
					socket.shutdownInput();
					socket.shutdownOutput();
					socket.close();
			   }catch (IOException e) {
			   }
		}
		try {
			selector.close();
		}catch (IOException e) {
		}
	    // Set last, so isClosed turns true only after all sockets and the selector are closed.
	    this.closed = true;
	}
    public boolean isClosed(){
    	return closed;
    }
	
}
