package net.k773.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MD5 {

	/** The lower-case hex MD5 of the file, or "" when it cannot be read. */
	public static String getHashOld(File file) {
		try (MD5InputStream in = new MD5InputStream(new FileInputStream(file))) {
			byte[] buffer = new byte[8192];
			while (in.read(buffer, 0, buffer.length) != -1) {
			}
			return in.asHex();
		} catch (IOException e) {
			return "";
		}
	}
}
