package net.k773;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.Node;

import net.k773.gui.BridgeFX;
import site.GameServer;
import site.LauncherSite;

/**
 * Starts the stand-in site and, once per test JVM, the launcher against it, as a user would,
 * with a fresh launcher folder and some settings saved beforehand.
 */
public class Launcher {

	static String site;
	static Path home;

	static synchronized void start() throws Exception {
		if (site != null) return;
		home = Files.createTempDirectory("home");
		System.setProperty("user.home", home.toString());
		FileUtils.writer(FileUtils.dir("launcher.properties"), "server=1\nradio=1\nvolume=70\nshaders=true\n");
		GameServer.start(25601, 5, 20, "Основной");
		GameServer.start(25602, 12, 50, "Творческий");
		site = "http://127.0.0.1:" + LauncherSite.start(0, home.resolve("site")).getAddress().getPort() + "/";
		new Thread(() -> new Start(site + "launch.php;0")).start();
		await(() -> BridgeFX.getStage() != null && BridgeFX.getStage().isShowing());
	}

	/** A separate JVM of the launcher's classes, with its own home, as a user would start it. */
	static ProcessBuilder jvm(Path home, String... mainAndArgs) {
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(mainAndArgs));
		return new ProcessBuilder(command).redirectErrorStream(true);
	}

	static <T> T fx(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<>();
		BridgeFX.runAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Node> T node(String id) {
		return fx(() -> (T) BridgeFX.getStage().getScene().lookup("#" + id));
	}

	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) Thread.sleep(100);
		if (!condition.call()) throw new AssertionError("timed out");
	}
}
