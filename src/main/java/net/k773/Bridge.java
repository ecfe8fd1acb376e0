/*
 * Loads a Windows native library and exposes its native methods. The library is fetched when its
 * MD5 plus bitness suffix is absent from the main/lib config value. runDll sets init before
 * loading, so any later call returns at once. classpool holds replacement class bytes that patch
 * hands out once per name.
 */
package net.k773;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import net.k773.en.EnumOS;
import net.k773.hash.MD5;
import net.k773.utils.Downloader;

public class Bridge {


	public static native String getKey(String pass);
	public static native String getMD5(String str);
	public static native String getDebug();
	private static native void setProtect();
	static HashMap<String, byte[]> classpool = new HashMap<>();

	/**
	 * Returns the stored bytes for a name and removes them, so a second call with the same name
	 * gets arr back unchanged.
	 */
	public static byte[] patch(String name, byte[] arr) {
		if (classpool.containsKey(name)) {
			return classpool.remove(name);
		}
		return arr;
	}
	static boolean init = false;


	static void runDll(boolean first) {

		if (EnumOS.isWindows()) {
			if(init) return;
			String data = MapConfig.get("main", "lib");
			String arch = EnumOS.is64bit() ? "64" : "32";
			File lib = FileUtils.dir("libs\\Protect.dll");
			// With first set, a missing or unlisted file only returns, leaving the download to a
			// later call with first false.
			if (!lib.exists() || !data.contains(MD5.getHashOld(lib)+arch)) {
				if (first) return;
				Downloader.loadfile(Tools.createurl("libs/Protect" + arch + ""), lib);
				if (!data.contains(MD5.getHashOld(lib) + arch)) {
					Tools.warning("Библиотека не загружена\n" + lib, "Ошибка запуска");
					return;
				}
				Starter.mem(1000);
			}
			try {
				init = true;
				System.load(lib.getAbsolutePath());
				if(MapConfig.getBoolean("main", "protect")) setProtect();
			} catch (UnsatisfiedLinkError e) {
				StringWriter errors = new StringWriter();
				Tools.s2h(EnumOS.toInt()+","+System.getProperty("os.version").replace(",", ".")+","+(EnumOS.is64bit() ? "64" : "32")+","+System.getProperty("java.version").replace(",", "."));
				errors.append("" + System.getProperty("os.version") + "\n");
				errors.append("Java : " + System.getProperty("java.version") + " - " + (EnumOS.is64bit() ? "64" : "32") + "bit\n");
				e.printStackTrace(new PrintWriter(errors));
				Tools.sendReport(errors.toString());
				Tools.warning("Библиотека не загружена\n" + errors.toString(), "Ошибка запуска");
			}
		}
	}
}
