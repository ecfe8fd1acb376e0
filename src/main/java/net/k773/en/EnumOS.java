/*
 * Detects the host operating system once, in the static initializer, and caches it in osv. The
 * static checks then compare that cached value, while is64bit and isJava7 read system properties
 * on each call.
 */
package net.k773.en;

public enum EnumOS
{
  LINUX,   WINDOWS,   OSX,  SOLARIS,  SUN, NULL;
  static EnumOS osv;
  static{os();}
  /**
   * After the first call this returns the cached value; otherwise it matches substrings of the
   * lowercased os.name in the order shown, so any name containing "win" becomes WINDOWS before
   * later tests, and "unix" also maps to LINUX.
   */
  static EnumOS os()
  {
    
    if (osv!=null)
    return osv;
    String os = System.getProperty("os.name").toLowerCase();
    if (os == null)
    	osv = NULL;
    if (os.contains("win"))
        osv = WINDOWS;
    else if (os.contains("mac"))
    	osv = OSX;
    else if (os.contains("solaris"))
    	osv = SOLARIS;
    else if (os.contains("sunos"))
    	osv = SUN;
    else if (os.contains("linux"))
    	osv = LINUX;
    else if (os.contains("unix"))
    	osv = LINUX;

    
    return osv;
}
  /**
   * Names that match no test leave osv null, which falls through to 4.
   */
  public static int toInt()
  {
	  if (osv == LINUX)
		  return 0;
	  else if (osv == SOLARIS || osv == SUN) 
		  return 1;
	  else if (osv == WINDOWS)
		  return 2;
	  else if (osv == OSX)
		  return 3;
	  else
		return 4;
		  
	  
	  
  }
  public static boolean isWindows() 
	  { if (osv == WINDOWS){return true;}else{return false;}
  }
  public static boolean is64bit() 
  {
	  String str = System.getProperty("os.arch");
	  if (str.contains("64"))
		  return true;
	  return false;
  }
  public static boolean isJava7() 
  {
	  String str = System.getProperty("java.version");
	  if (str.startsWith("1.7"))
		  return true;
	  return false;
}
  public static boolean isLinux() 
  { if (osv == LINUX){return true;}else{return false;}
  }
  public static boolean isMac() 
  {
	  if (osv == OSX){return true;}else{return false;}
  } 
}
