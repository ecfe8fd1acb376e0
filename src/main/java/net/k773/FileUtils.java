/*
 * Builds paths under the .gamelauncher folder in the user's home and writes text files as UTF-8
 * there. The parent folders are created first, and a write failure is only printed.
 */
package net.k773;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

	/** A file inside the launcher's folder in the user's home. */
	public static File dir(String name) {
		// user.home is read on every call, so setting that property beforehand moves every
		// launcher path, as the tests do.
		return new File(new File(System.getProperty("user.home"), ".gamelauncher"), name);
	}

	public static void writer(File file, String text) {
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
