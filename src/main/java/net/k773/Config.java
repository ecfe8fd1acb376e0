/*
 * Holds the user's settings as a Properties table loaded once from a file. Every pset writes the
 * whole table back to that file. The typed getters parse the stored strings and fall back to a
 * default.
 */
package net.k773;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The user's settings, kept in a file and saved on each change. */
public class Config {

	private final File file;
	/**
	 * All values are stored as strings, so typed reads parse them each time.
	 */
	private final Properties values = new Properties();

	/**
	 * A missing or unreadable file leaves the table empty; the file is then created on the first
	 * pset.
	 */
	public Config(File file) {
		this.file = file;
		try (InputStream in = new FileInputStream(file)) {
			values.load(in);
		} catch (IOException e) {}
	}

	public String pget(String key) {
		return values.getProperty(key);
	}

	/**
	 * Synchronized so two saves cannot write the file at the same time. Each call rewrites every
	 * key, not just the changed one.
	 */
	public synchronized void pset(String key, Object value) {
		if (value == null) values.remove(key);
		else values.setProperty(key, String.valueOf(value));
		// Creates the launcher folder when it does not exist yet, so the first save in a new home
		// succeeds.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int iget(String key) {
		return iget(key, 0);
	}

	/**
	 * A missing key reaches parseInt as null, which throws NumberFormatException, so both a
	 * missing and a non-numeric value give def.
	 */
	public int iget(String key, int def) {
		try {
			return Integer.parseInt(pget(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean bget(String key, boolean def) {
		String value = pget(key);
		// Any stored text other than "true" (case ignored) reads as false; only a missing key
		// gives def.
		return value == null ? def : Boolean.parseBoolean(value);
	}
}
