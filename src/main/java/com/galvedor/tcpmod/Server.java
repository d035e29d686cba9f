/*
 * Starts the TCP server from the command line. Options come from the arguments first, then any
 * blanks are filled from a tcpcfg properties file and finally from fixed defaults. initServer
 * builds a class loader over the jars in basePath plus the tcpmod jar, loads serverClass through
 * it as the plugin, and wires plugin and server to each other. Service mode ("on" or "yes") runs
 * the server on a daemon thread behind a shutdown hook; otherwise the main thread runs it and then
 * exits the JVM.
 */
package com.galvedor.tcpmod;

import com.galvedor.net.tcpsvr.ITcpServer;
import com.galvedor.net.tcpsvr.Tcp;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin;
import com.galvedor.net.tcpsvr.svr.ITcpsvrPlugin2;
import com.galvedor.net.tcpsvr.svr.ServiceConfigImpl;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Server {
   static Logger _log = Logger.getLogger(Server.class);
   String port = null;
   String config = null;
   String service = null;
   String basePath = "./";
   String tcpmod = null;
   int threads = 16;
   /**
    * True only when --threads was given, so a threahs value in tcpcfg cannot override it.
    */
   boolean setThreads = false;
   String authconfig = null;
   String tcpcfg = null;
   String daemon = null;
   ITcpServer server = null;
   public static String serverClass = "com.galvedor.tcpmod.TcpmodServer";
   XUrlClassLoader classLoader = null;
   ServiceConfigImpl serviceConfig = new ServiceConfigImpl();

   public static void l(String l){
	   System.out.println(l);
   }
   
   /**
    * These setProp calls run after main has copied every tcpcfg property into serviceConfig, so
    * they overwrite those keys. The loader is made the context class loader before the server and
    * plugin are created, and port goes through Integer.valueOf, which throws on a non-numeric
    * value.
    */
   public void initServer(String[] args) throws Exception{

      l("port :"+port);
	  l("config :"+config);
	  l("service :"+service);
	  l("tcpmod :"+tcpmod);
	  l("threahs :"+threads);
	  l("authconfig :"+authconfig);  	
	  l("tcpcfg :"+tcpcfg);
	  l("daemon :"+daemon);
      serviceConfig.setProp("port", port);
      serviceConfig.setProp("config", config);
      serviceConfig.setProp("service", service);
      serviceConfig.setProp("tcpmod", tcpmod);
      serviceConfig.setProp("threahs", threads);
      serviceConfig.setProp("authconfig", authconfig);
      serviceConfig.setProp("tcpcfg", tcpcfg);
      serviceConfig.setProp("daemon", daemon);
      
	  FileSet fset = new FileSet(basePath);
	  fset.addClasspaths("*.jar");
	  classLoader = new XUrlClassLoader( fset.getURLs() , Thread.currentThread().getContextClassLoader() );
	  Thread.currentThread().setContextClassLoader(classLoader);
	  // Added after the basePath jars, so it comes after them in this loader's search order.
	  classLoader.addSingle(tcpmod);
	  if(authconfig == null){
	     server = Tcp.createTcpServer();	  
	  }else{
		 server = Tcp.createAuthTcpServer(authconfig);
	  }
	  Class c = classLoader.loadClass( serverClass );
	  ITcpsvrPlugin s = (ITcpsvrPlugin)c.newInstance();
	  s.setServer(server);
	  server.setTcpsvrPlugin(s);
	  server.setThreadNumber(threads);
	  server.initServer(serviceConfig, Integer.valueOf(port));
	  if(s instanceof ITcpsvrPlugin2){
		  ((ITcpsvrPlugin2)s).onInit2(server, args);
	  }

   }
   
   public void runServer(){
	  try{
		 // Any exception from startServer goes to the service test below, which needs service to
		 // be non-null; main always gives it a value.
		 server.startServer(serviceConfig, Integer.valueOf(port));
	  }catch(Exception ex){
			// In service mode a startup failure is rethrown, while otherwise it is printed and
			// the JVM exits with status 1.
			if(service.equalsIgnoreCase("on") || service.equalsIgnoreCase("yes")){
			   throw new RuntimeException(ex);
			}else{
				System.err.println(ex);
				ex.printStackTrace();
				System.exit(1);
			}
	  }
	  _log.debug("server down 1.....");
   }

   /**
    * Runs runServer off the main thread in service mode; main marks it as a daemon.
    */
   private static class ServiceThread extends Thread{
 	   private Server server = null;
	   private String[] _args = null;
	   public ServiceThread(Server s,String[] args){
		   server = s;
		   _args = args;
	   }
	   public void run(){
		    server.runServer();
		   	_log.debug("server down 2.....");
	   }
   }

   /**
    * Shutdown hook for service mode: it closes the server, interrupts the service thread, then
    * waits for that thread to end after runServer has returned.
    */
   private static class ShutdownThread extends Thread{
 	   private Thread workerThread;
	   private Server server = null;
	   public ShutdownThread(Server s,Thread workerThread){
	       this.workerThread=workerThread;
	       server = s;
	   }
	   public void run(){
		   	_log.debug("server down 3......");       
		   	if(server.server != null){
		   		server.server.close();		   	
		   	}
		   	_log.debug("server down 4......");   
           workerThread.interrupt();
		   	_log.debug("server down 5......");
           try{
                // The hook waits here so it does not return before the worker has finished; an
                // interrupt just ends the wait.
                workerThread.join();
           } catch (InterruptedException e) {
           }
	   }
   
	}

  /**
   * Options match case-insensitively and each one takes the next argument as its value, so an
   * option given last has none and indexing past the array throws; unknown arguments are ignored.
   * --help prints usage and returns before anything starts.
   */
  public static void main(String[] args) throws Exception {
	Server server = new Server();
	  
	if(args!=null)
	for( int i = 0;i<args.length;i++){
		if(args[i].compareToIgnoreCase("--port")==0){
			i++;
		    server.port = args[i];
		}else if(args[i].compareToIgnoreCase("--config")==0){
			i++;
			server.config = args[i];
		}else if(args[i].compareToIgnoreCase("--service")==0){
			i++;
			server.service = args[i];
		}else if(args[i].compareToIgnoreCase("--base")==0){
			i++;
			server.basePath = args[i];
		}else if(args[i].compareToIgnoreCase("--tcpmod")==0){
			i++;
			server.tcpmod = args[i];
		}else if(args[i].compareToIgnoreCase("--threads")==0){
			i++;
			server.threads = Integer.valueOf(args[i]);
			server.setThreads = true;
		}else if(args[i].compareToIgnoreCase("--authconfg")==0){
			i++;
			server.authconfig = args[i];
		}else if(args[i].compareToIgnoreCase("--daemon")==0){
			i++;
			server.daemon = args[i];
		}else if(args[i].compareToIgnoreCase("--tcpcfg")==0){
			i++;
			server.tcpcfg = args[i];
		}else if(args[i].compareToIgnoreCase("--help")==0){
			System.out.println("--port serverport {服务器的端口}");
			System.out.println("--config 配置文件 {服务器的配置文件}");
			System.out.println("--tcpmod {tcpmod.jar文件的路径}");
			System.out.println("--threads threadnum default 16");
			System.out.println("--authconfg  {authconfig file name}");
			System.out.println("--tcpcfg  {tcpcfg file name}");
			System.out.println("--help {帮助信息}");
			return;
		}
	}
	// Command-line values win, and tcpcfg fills only fields still null, with blank values falling
	// back to the defaults set here. config is taken as it is, without that blank check.
	if(server.tcpcfg != null){
      Properties prop = new Properties();
      try( FileInputStream in = new FileInputStream( server.tcpcfg ) ){
         prop.load( in );
      }
	  
      if(server.config == null) server.config = prop.getProperty("config");
      server.serviceConfig.getProp().putAll(prop);
      if(server.port == null){
    	  String value = prop.getProperty("port");
    	  if(value != null && value.trim().length()>0){
    		  server.port = value;
    	  }else{
    		  server.port = "9000";
    	  }
      }
      if(server.service == null){
    	  String value = prop.getProperty("service");
    	  if(value != null && value.trim().length()>0){
    		  server.service = value;
    	  }else{
    		  server.service = "off";
    	  }
      }
      if(server.tcpmod == null){
    	  String value = prop.getProperty("tcpmod");
    	  if(value != null && value.trim().length()>0){
    		  server.tcpmod = value;
    	  }else{
    		  server.tcpmod = "./tcpmod.jar";
    	  }
      }
      if(server.daemon== null){
    	  String value = prop.getProperty("daemon");
    	  if(value != null && value.trim().length()>0){
    		  server.daemon = value;
    	  }else{
    		  server.daemon = "off";
    	  }
      }
      if(!server.setThreads){
    	  // The property key is spelled "threahs".
    	  String value = prop.getProperty("threahs");
    	  if(value != null && value.trim().length()>0){
    		  server.threads = Integer.valueOf(value);
    	  }
      }
      if(server.authconfig== null){
    	  String value = prop.getProperty("authconfig");
    	  if(value != null && value.trim().length()>0){
    		  server.authconfig = value;
    	  }
      }
	  
	}
	
	// Defaults used when neither the arguments nor tcpcfg set a value; the tcpmod default here
	// differs from the one used when tcpcfg has no tcpmod.
	if(server.service == null) server.service = "off";
	if(server.port == null) server.port = "9000";
	if(server.daemon == null) server.daemon = "off";
	if(server.config == null) server.config = "conf/config.xml";
	if(server.tcpmod == null) server.tcpmod = "../common/tcpmod.jar";
	
	
	server.initServer(args);
		
	// In service mode main returns once the thread is started and the hook registered, and the
	// hook later closes the server and joins the thread; otherwise runServer runs here and the JVM
	// exits with status 0.
	if(server.service.equalsIgnoreCase("on") || server.service.equalsIgnoreCase("yes")){
		ServiceThread s = new ServiceThread(server,args);
		s.setDaemon(true);
	    s.start();
	    Runtime.getRuntime().addShutdownHook( new ShutdownThread(server,s));
	   
	}else{
	    server.runServer();
		System.out.println("exit !");
		System.exit(0);
	} 
  
  }
  
}
