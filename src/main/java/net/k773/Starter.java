/*
 * Starts a new launcher JVM with the heap size saved in the memory file, passing on the launch
 * address and a delay, and then ends the current process.
 */
package net.k773;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Starts the launcher again in a new JVM with the memory the user chose. */
public class Starter {

	public static File getPath() {
		return FileUtils.dir("memory");
	}

	/**
	 * The file holds a number of megabytes; a missing file or non-numeric text gives 768.
	 */
	public static int getMem() {
		try {
			return Integer.parseInt(new String(Files.readAllBytes(getPath().toPath())).trim());
		} catch (IOException | NumberFormatException e) {
			return 768;
		}
	}

	public static void restart(int mem, int delay) {
		String java = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
		// The new JVM receives "address;delay" and sleeps the delay in Start before contacting the
		// site; without an address it gets "".
		String arg = Start.url == null ? "" : Start.url + ";" + delay;
		try {
			new ProcessBuilder(java, "-Xmx" + mem + "m", "-cp", System.getProperty("java.class.path"), "Mainclass", arg)
					.inheritIO().start();
		} catch (IOException e) {
			Tools.warning("Не удалось перезапустить лаунчер\n" + e, "Ошибка запуска");
		}
	}

	/**
	 * The new process is started before this one halts; if starting it fails, a warning is shown
	 * and this process still exits.
	 */
	public static void mem(int delay) {
		restart(getMem(), delay);
		Tools.halt();
	}

	public static void mem() {
		mem(0);
	}
}
