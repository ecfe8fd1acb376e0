/*
 * Tests the parsing and storage rules on their own, without the window: MapConfig's text format,
 * Config's saving and defaults, credential encoding and file MD5.
 */
package net.k773;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.k773.hash.MD5;

class RulesTest {

	@Test
	void configTextKeepsEverythingAfterTheFirstEquals() {
		// Checks that values keep any "=" after the first, along with commas, "#" and ";".
		MapConfig.load("[main]\ntitle=A=B\n[stations]\n0=Радио, один,http://h:1/r#x;y\n");
		try {
			assertEquals("A=B", MapConfig.get("main", "title"));
			assertEquals("Радио, один,http://h:1/r#x;y", MapConfig.get("stations", "0"));
			// A missing key gives the text "null" whether or not the section exists.
			assertEquals("null", MapConfig.get("main", "lib"));
			assertEquals("null", MapConfig.get("gui", "x"));
			assertEquals("x", MapConfig.get("gui", "x", "x"));
			// A missing section has size 0; "stations" has one entry.
			assertEquals(0, MapConfig.getSize("servers"));
			assertEquals(1, MapConfig.getSize("stations"));
		} finally {
			// MapConfig is static and shared with other tests in the same JVM, so the site's
			// configuration is loaded back.
			if (Launcher.site != null) MapConfig.load(Tools.connect(Launcher.site + "launch.php"));
		}
	}

	@Test
	void settingsAreSavedAndNullRemovesAKey(@TempDir Path dir) {
		File file = dir.resolve("settings").toFile();
		Config config = new Config(file);
		// Numbers are stored as text and read back by iget.
		config.pset("server", 2);
		config.pset("login", "x");
		config.pset("login", null);
		// "loud" is not a number, so iget later returns the given default 30.
		config.pset("volume", "loud");
		Config again = new Config(file);
		assertEquals(2, again.iget("server"));
		assertNull(again.pget("login"));
		assertEquals(30, again.iget("volume", 30));
		// A key never saved gives bget's default.
		assertEquals(true, again.bget("sound", true));
	}

	@Test
	void savedCredentialsDecodeOnlyWithTheirKey() {
		String saved = Tools.encode("пароль", "user");
		assertEquals("пароль", Tools.decode(saved, "user"));
		// Decoding with a different key must not give back the text.
		assertNotEquals("пароль", Tools.decode(saved, "other"));
		assertNull(Tools.decode(null, "user"));
	}

	@Test
	void md5OfAFile(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("f"), "abc".getBytes());
		// The expected value is the standard MD5 of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getHashOld(file.toFile()));
		// A missing file hashes to "".
		assertEquals("", MD5.getHashOld(dir.resolve("missing").toFile()));
	}
}
