package com.galvedor.tcpmod;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FileSet {
   Logger logger = null;
   /**
    * Raw list of File in insertion order; containFiles scans it linearly, so each add costs time
    * in proportion to the list size.
    */
   List files= new LinkedList();
   String basePath = System.getProperty("user.dir");
   /**
    * Used as a regex by split; public static, so a change affects every instance.
    */
   public static String separator = ";";

   
   public void setBasePath(String base){
	  basePath = base;
   }
   
   public FileSet(){
	   super();
   }
   
   public FileSet(String base){
	  setBasePath(base);
   }
 
   protected void addSingleFile(File file){
	  if(!containFiles(file)){
		 add(file);	   
	  }   
   }
   
   public void addClasspaths(String classpath)throws Exception{
	 if(classpath == null) return;
	 String[] filelist = classpath.split(separator);
	 for(int i=0;i<filelist.length;i++){
		 addClassPath(filelist[i]);
	 }
   }
   
   /**
    * Turns a glob into an anchored regex, so "*.jar" becomes "^.*\.jar$". Directories pass only
    * when recursive, so that recurFiles can descend into them.
    */
   class FileNameFilter implements FileFilter{
	   private Pattern pattern = null;
	   boolean recursive = false;
	   
	   protected String modify(String patt){
		      String p = patt;
		      // Dots are escaped first; doing it after the * step would also escape the dot in
		      // each ".*".
		      p = p.replaceAll("\\.","\\\\.");		   
		      p = p.replaceAll("\\*",".*");
		      p = p.replaceAll("\\?",".");
		      p = "^" + p + "$";		      
		      return p;
	   	}

	   public FileNameFilter(String patt,boolean rec){
		   recursive = rec;
		   pattern = Pattern.compile(modify(patt));
	   }

	   public boolean accept(File dir) {
		  if(dir.isDirectory() && recursive){
			  return true;
		  }
		  if(dir.isFile()){
			 String name = dir.getName();
			 Matcher m = pattern.matcher(name);
			  return m.find();			  
		  }
		  return false;
	   }
   }
    
   protected void addPath(String path,String patt,boolean recursive){
       File p = new File(path);
	   recurFiles(p,new FileNameFilter(patt,recursive),recursive);	 
   }
   
   void recurFiles(File file,FileFilter filter,boolean recursive){
 	  // listFiles returns null when the path is not a readable directory, which is treated as no
 	  // matches.
 	  File[] files = file.listFiles(filter); 	 
 	  if(files == null) return;
 	  for(int i=0;i<files.length;i++){
 		  if(files[i].isFile()){
 	  	        addSingleFile(files[i]);
 		   }else if(files[i].isDirectory()&& recursive){
 	      	   recurFiles(files[i],filter,recursive);
 		   }
	  }  
   }
   
   protected void add(File file){
	  files.add(file);
   }
   
   protected boolean containFiles(File file){
	   for(int i=0;i<files.size();i++){
		  if(file.equals(files.get(i))) return true;
	   }
	   return false;
   }
   
   
   protected boolean isAbsolutePath(String path){
       // A leading '/' counts as absolute even where File.isAbsolute would say no, such as on
       // Windows.
       if(path.charAt(0)=='/') return true;
       File f = new File(path);
       return f.isAbsolute();
   }
 
   protected boolean isPhysicalFile(String path,boolean absolute){
     File file = null;
	 if(absolute){
	    file = new File(path);   
	 }else{
		file = new File(basePath,path);
	 }
	 return file.exists();
   }

   protected boolean isFilterFile(String path){
	   int find = path.indexOf('*');
	   if(find != -1)return true;
	   find = path.indexOf('?');
	   if(find != -1)return true;
	   return false;
   }
   
   protected void parsePath(String path){
	    int find = path.lastIndexOf("**/");
		if(find == -1){
			find = path.lastIndexOf('/');
			if(find == -1){
				addSingleFile(new File(path));					
				return;
			}
			String p = path.substring(0,find+1);
			String f = path.substring(find+1,path.length());
			addPath(p,f,false);
			return;
		}
		String p = path.substring(0,find);
		String f = path.substring(find+3,path.length());
		addPath(p,f,true);
   }

   
   
   /**
    * A path that exists is added as one entry even when it is a directory. A missing path is
    * parsed only if it holds a wildcard and otherwise throws. A relative path is joined to
    * basePath, and its absolute form is re-normalized because getAbsolutePath may bring back
    * backslashes.
    */
   protected void addPath(String path) throws Exception{
	   File file = null;
	   if(isAbsolutePath(path)){
		  file = new File(path);
		  if(file.exists()){
		    addSingleFile(file);
		  }else{
			if(isFilterFile(path)){
			    parsePath(path);
				return;
			}else{
			    throw new Exception("不存在的路径 "+path);   	
			}
		  }
	   }else{
	      file = new File(basePath,path);
	      if(file.exists()){
			addSingleFile(file);  
		  }else{
			if(isFilterFile(file.getAbsolutePath())){
				 parsePath(modifyPathSeparator(file.getAbsolutePath()));
				 return;
			 }else{
			    throw new Exception("不存在的路径 "+path);   	
			 }
		  }	   
	   }
   }
 
   protected String modifyPathSeparator(String path){
	   return path.replaceAll("\\\\","/");	 
   }
 
   
   
   protected void addClassPath(String path) throws Exception{
		String modify = modifyPathSeparator(path);
		addPath(modify);
   }
   
   /**
    * Paths are absolute and come in the order the files were added.
    */
   public String[] getFiles(){
	   String[] s = new String[files.size()];
	   for(int i=0;i<s.length;i++){
		  File f =  (File)files.get(i);
		  s[i] = f.getAbsolutePath();
	   }
	   return s;
   }
   
   public URL[] getURLs() throws MalformedURLException{
	   URL[] s = new URL[files.size()];
	   for(int i=0;i<s.length;i++){
		  File f =  (File)files.get(i);
		  s[i] = f.toURL();
	   }
	   return s;	   
   }
   
   
}
