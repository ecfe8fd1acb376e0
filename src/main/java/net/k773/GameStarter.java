/*
 * Runs a play in three steps: Bridge.runDll(false), update, then play. update checks the client
 * folder against the site's files.php list and downloads each file whose MD5 differs, showing
 * progress in the window. A failed update ends the run before play. play collects every jar under
 * the client folder and takes the first Main-Class found in a manifest. It then hides the window
 * and calls the game's main through PatchLoader with the login, session and server address.
 * Exceptions from play are printed and shown in the window.
 */
package net.k773;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import javafx.application.Platform;

import net.k773.api.ClientInfo;
import net.k773.api.JavaBean;
import net.k773.gui.BridgeFX;
import net.k773.hash.MD5;
import net.k773.utils.Downloader;

/** Brings the selected server's client up to date and starts it inside this JVM. */
public class GameStarter {

	public static void start(String user, String session) {
		ClientInfo client = ClientInfo.temp;
		Bridge.runDll(false);
		// update reports its own failure in the window, so returning here is enough.
		if (!update(client)) return;
		try {
			play(client, user, session);
		} catch (Exception e) {
			e.printStackTrace();
			BridgeFX.setDesc("Не удалось запустить игру: " + e);
		}
	}

	/** Fetches each file of the site's list that is missing or whose MD5 differs. */
	static boolean update(ClientInfo client) {
		BridgeFX.setDesc("Проверка файлов клиента...");
		// The reply holds one file per line, as "hash path"; an empty reply means the list could
		// not be fetched.
		String list = Tools.connect(Tools.createurl("files.php?client=" + URLEncoder.encode(client.getDirname(), StandardCharsets.UTF_8))).trim();
		if (list.isEmpty()) {
			BridgeFX.setDesc("Не удалось получить список файлов клиента");
			return false;
		}
		String[] lines = list.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// The split limit of 2 cuts only at the first whitespace run, so a path with spaces
			// stays whole.
			String[] entry = lines[i].trim().split("\\s+", 2);
			File file = new File(client.getDir(), entry[1]);
			// getHashOld returns "" for a missing file, so a file not yet on disk differs from its
			// listed hash and is fetched.
			if (!entry[0].equals(MD5.getHashOld(file))) {
				BridgeFX.setDesc("Загрузка " + entry[1]);
				if (!Downloader.loadfile(Tools.createurl("clients/" + client.getDirname() + "/" + entry[1]), file)) {
					BridgeFX.setDesc("Не удалось загрузить " + entry[1]);
					return false;
				}
			}
			// The overall progress is files done over files listed, e.g. after 3 of 4 files it is
			// 0.75, whether or not a file was downloaded.
			JavaBean.set("progress", (i + 1.0) / lines.length);
		}
		return true;
	}

	static void play(ClientInfo client, String user, String session) throws Exception {
		List<URL> jars = new ArrayList<>();
		String main = null;
		// Every jar is put on the loader, but Main-Class comes from the first jar in listing order
		// whose manifest names one.
		for (File jar : jars(new File(client.getDir()), new ArrayList<>())) {
			jars.add(jar.toURI().toURL());
			try (JarFile file = new JarFile(jar)) {
				if (main == null && file.getManifest() != null) main = file.getManifest().getMainAttributes().getValue("Main-Class");
			}
		}
		if (main == null) throw new IOException("Main-Class");
		List<String> args = new ArrayList<>(List.of("--username", user, "--session", session, "--version", client.getVersion(),
				"--gameDir", client.getDir(), "--server", client.getIp(), "--port", client.getPort()));
		if (Start.config.bget("fullscreen", false)) args.add("--fullscreen");
		BridgeFX.setDesc("Запуск игры...");
		if (Radio.getRadio() != null) Radio.getRadio().synstop();
		// With implicit exit off, hiding the only window does not shut down the JavaFX runtime
		// while the game runs in this JVM.
		BridgeFX.run(() -> {
			Platform.setImplicitExit(false);
			BridgeFX.getStage().hide();
		});
		// The parent is the launcher's own loader; by URLClassLoader delegation, findClass runs
		// only for classes that parent cannot load, so only those are patched.
		Class<?> game = new PatchLoader(jars.toArray(new URL[0])).loadClass(main);
		// The cast to Object passes the array as main's single argument instead of spreading it
		// into varargs. The game then runs on this thread.
		game.getMethod("main", String[].class).invoke(null, (Object) args.toArray(new String[0]));
	}

	/**
	 * Walks the folder tree depth-first and adds every ".jar" file to found; an unreadable folder
	 * yields null from listFiles and is skipped.
	 */
	static List<File> jars(File dir, List<File> found) {
		File[] files = dir.listFiles();
		if (files != null) for (File file : files) {
			if (file.isDirectory()) jars(file, found);
			else if (file.getName().endsWith(".jar")) found.add(file);
		}
		return found;
	}

	/** Hands each class's bytes to Bridge.patch before defining it. */
	static class PatchLoader extends URLClassLoader {

		PatchLoader(URL[] urls) {
			super(urls, GameStarter.class.getClassLoader());
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			// The class name maps to a resource path, e.g. "a.b.C" becomes "a/b/C.class".
			URL resource = findResource(name.replace('.', '/') + ".class");
			if (resource == null) throw new ClassNotFoundException(name);
			try (InputStream in = resource.openStream()) {
				byte[] bytes = Bridge.patch(name, Tools.readFully(in));
				return defineClass(name, bytes, 0, bytes.length);
			} catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
	}
}
