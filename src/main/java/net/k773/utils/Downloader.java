/*
 * Streams one URL to a file in 64 KiB chunks. It publishes the file name, size, bytes done and
 * fraction done to JavaBean for the window to show. Success or failure comes back as a boolean.
 */
package net.k773.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import net.k773.Tools;
import net.k773.api.JavaBean;

public class Downloader {

	/** Downloads url to file, making its folders; false when it fails. */
	public static boolean loadfile(String url, File file) {
		try {
			URLConnection con = Tools.open(url);
			// The length is -1 when the server does not send it.
			long size = con.getContentLengthLong();
			JavaBean.set("filename", file.getName());
			JavaBean.set("filesize", size);
			// Creates the file's folders first so nested client paths can be written.
			file.getAbsoluteFile().getParentFile().mkdirs();
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[65536];
				long done = 0;
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					done += n;
					JavaBean.set("size", done);
					// With an unknown length the fraction stays 0.0, e.g. 32768 of 65536 bytes
					// gives 0.5.
					JavaBean.set("fileprogress", size > 0 ? (double) done / size : 0.0);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
