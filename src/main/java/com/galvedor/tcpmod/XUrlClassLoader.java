/*
 * Opens the protected addURL of URLClassLoader so jars can be added after construction, from a
 * URL, a File, a path string or an array. The one-argument constructor also prints each URL to
 * standard error.
 */
package com.galvedor.tcpmod;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

public class XUrlClassLoader extends URLClassLoader {
	public XUrlClassLoader(URL[] urls) {
	    super( urls );
	    for(int i=0;i<urls.length;i++){
	    	System.err.println("url "+urls[i]);
	    }
	}
	public XUrlClassLoader(URL[] urls,ClassLoader parent) {
	      super( urls, parent );

	}

	public XUrlClassLoader(URL[] urls,ClassLoader parent,URLStreamHandlerFactory factory) {
        super( urls, parent,factory );
	}
	
	public void addUrls(URL[] u){
		for(int i=0;i<u.length;i++){
			addURL(u[i]);
		}
	}
	
	/**
	 * Only delegates, so lookup stays the parent-first order of URLClassLoader.
	 */
	public Class loadClass( String name )throws ClassNotFoundException{
		return super.loadClass(name);
	}
	
	public void addSingle(URL u){
		addURL(u);
	}
	
	public void addSingle(File file) throws MalformedURLException{
		addURL(file.toURL());
	}
	
	/**
	 * A relative name is resolved by File against the working directory, not against any base
	 * path.
	 */
	public void addSingle(String fileName) throws MalformedURLException{
	  addSingle(new File(fileName));	
	}
}
