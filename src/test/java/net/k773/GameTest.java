/*
 * Runs end-to-end tests through the launcher's window in this JVM, against the local site and game
 * servers set up by Launcher.start. enter fills the form on the FX thread, click waits for the
 * final status text, and play captures stdout until the game prints its start line. Each test
 * checks what was shown, saved, downloaded or printed. Some tests run the launcher in a separate
 * JVM with its own home.
 */
package net.k773;

import static net.k773.Launcher.await;
import static net.k773.Launcher.fx;
import static net.k773.Launcher.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.k773.api.JavaBean;
import net.k773.en.EnumOS;
import net.k773.gui.BridgeFX;

class GameTest {

	/**
	 * Started once and shared: all tests here act on the same window and settings.
	 */
	@BeforeAll
	static void start() throws Exception {
		Launcher.start();
	}

	/**
	 * Clearing the status text lets click tell a new message apart from an old one.
	 */
	static void enter(String login, String pass, boolean savepass) {
		BridgeFX.runAndWait(() -> {
			((TextField) node("login")).setText(login);
			((TextField) node("pass")).setText(pass);
			((CheckBox) node("savepass")).setSelected(savepass);
			((Label) node("description")).setText("");
		});
	}

	static String click(String id) throws Exception {
		BridgeFX.runAndWait(() -> ((ButtonBase) node(id)).fire());
		Label description = node("description");
		// Status texts ending in "..." are progress messages, so the wait stops only at a final
		// result.
		await(() -> fx(() -> !description.getText().isEmpty() && !description.getText().endsWith("...")));
		return fx(description::getText);
	}

	/** Plays through the button and returns what the stand-in game printed. */
	static String play(String id) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			enter("player", "secret", false);
			BridgeFX.runAndWait(() -> ((ButtonBase) node(id)).fire());
			await(() -> printed.toString("UTF-8").contains("Игра запущена"));
			// The window must be hidden while the game runs.
			assertFalse(fx(BridgeFX.getStage()::isShowing));
			return printed.toString("UTF-8");
		} finally {
			System.setOut(out);
			// Restoring stdout and showing the window again in finally lets later tests use the
			// window even after a failure.
			BridgeFX.runAndWait(() -> BridgeFX.getStage().show());
		}
	}

	@Test
	void emptyOrWrongCredentialsGiveAMessageAndNoLogin() throws Exception {
		// Clearing the saved login first means the final assertNull proves that neither failed
		// attempt saved one.
		Start.config.pset("login", null);
		enter("player", "", false);
		// An empty password is refused before any request is sent.
		assertEquals("Введите логин и пароль", click("loginenter"));
		enter("player", "wrong", false);
		// This message is the site's reply, shown as Auth received it.
		assertEquals("Неверный логин или пароль", click("enter"));
		assertNull(Start.config.pget("login"));
	}

	@Test
	void loginSavesTheLoginAndThePasswordOnlyWhenAsked() throws Exception {
		// Auth uses the OS user name as its key, so decoding here must use the same key.
		String key = System.getProperty("user.name");
		enter("player", "secret", true);
		assertEquals("Вы вошли как player", click("loginenter"));
		// A fresh Config reads the file, proving the values reached disk and not just memory.
		Config saved = new Config(FileUtils.dir("launcher.properties"));
		assertEquals("player", Tools.decode(saved.pget("login"), key));
		assertEquals("secret", Tools.decode(saved.pget("password"), key));
		enter("player", "secret", false);
		click("loginenter");
		// Signing in again with "savepass" off must remove the password saved before.
		assertNull(new Config(FileUtils.dir("launcher.properties")).pget("password"));
	}

	@Test
	void enterBringsTheClientUpToDateAndPlays() throws Exception {
		Start.config.pset("fullscreen", true);
		String printed = play("serverlogin_0");
		// The server button stores its index as the selected server.
		assertEquals("0", Start.config.pget("server"));
		assertTrue(printed.contains("--username player --session "), printed);
		assertTrue(printed.contains("--server 127.0.0.1 --port 25601 --fullscreen"), printed);
		// After a full update, the overall progress is 1.0.
		assertEquals(1.0, fx(() -> new net.k773.api.DownloadInfo().getProgress()));
		File jar = FileUtils.dir("clients/main/bin/client.jar");
		assertTrue(jar.isFile());

		// nothing changed: nothing is fetched; a file changed on the site is fetched again
		Path options = FileUtils.dir("clients/main/options.txt").toPath();
		// A local edit plus a later site change make options.txt's hash differ, so it must be
		// fetched again.
		Files.writeString(options, "local");
		// Marking the jar's time proves it is not rewritten when its hash still matches.
		jar.setLastModified(1000);
		Files.writeString(Launcher.home.resolve("site/clients/main/options.txt"), "changed");
		Start.config.pset("fullscreen", false);
		printed = play("enter");
		// With fullscreen off, the port is the last argument printed.
		assertTrue(printed.endsWith("--port 25601" + System.lineSeparator()), printed);
		assertEquals(1000, jar.lastModified());
		assertEquals("changed", Files.readString(options));
	}

	@Test
	void serverLoginPlaysOnThatServer() throws Exception {
		// Server button 1 plays with the second server's folder and port.
		String printed = play("serverlogin_1");
		assertTrue(printed.contains("--gameDir " + FileUtils.dir("clients/creative").getAbsolutePath()), printed);
		assertTrue(printed.contains("--port 25602"), printed);
		assertEquals(1, Start.config.iget("server"));
		// The login typed by play stays in the window's state after the game starts.
		assertEquals("player", JavaBean.getString("login"));
	}

	@Test
	void aProtectionLibraryThatFailsItsCheckIsNotLoadedAndSaysSo() throws Exception {
		// Windows only; the site has no such library, so the download leaves nothing to match
		Field os = EnumOS.class.getDeclaredField("osv");
		os.setAccessible(true);
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Tools.warning prints to stderr, so stderr is captured to see the failure.
		System.setErr(new PrintStream(printed, true, "UTF-8"));
		try {
			os.set(null, EnumOS.WINDOWS);
			// The call waits on a warning dialog, so it runs on a daemon thread that the test can
			// unblock.
			Thread play = new Thread(() -> Bridge.runDll(false));
			play.setDaemon(true);
			play.start();
			await(() -> printed.toString("UTF-8").contains("Ошибка запуска: Библиотека не загружена"));
			await(() -> Arrays.stream(java.awt.Window.getWindows()).anyMatch(java.awt.Window::isShowing));
			// Closing every open window releases the blocked call so the thread can end.
			for (java.awt.Window dialog : java.awt.Window.getWindows()) dialog.dispose();
			play.join(10000);
			// The library must not be marked as initialised after the failed check.
			assertFalse(play.isAlive() || Bridge.init);
		} finally {
			os.set(null, EnumOS.LINUX);
			System.setErr(err);
		}
	}

	@Test
	void autoenterPlaysWithNoClick() throws Exception {
		Path home = Files.createTempDirectory("home");
		// The settings are saved in a fresh home before the new JVM starts, as a returning user
		// would have them.
		Config saved = new Config(home.resolve(".gamelauncher/launcher.properties").toFile());
		String key = System.getProperty("user.name");
		saved.pset("login", Tools.encode("player", key));
		saved.pset("password", Tools.encode("secret", key));
		saved.pset("autoenter", true);
		saved.pset("server", 1);
		// The delay of 0 skips the wait, and the child's output merges stdout and stderr.
		Process launcher = Launcher.jvm(home, "Mainclass", Launcher.site + "launch.php;0").start();
		try (BufferedReader printed = new BufferedReader(new InputStreamReader(launcher.getInputStream(), "UTF-8"))) {
			// Reads lines until the game's start line; if the stream ends first, line is null.
			String game = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
				String line;
				while ((line = printed.readLine()) != null && !line.startsWith("Игра запущена")) ;
				return line;
			});
			// The saved login and server 1 (port 25602) must be used without any click.
			assertTrue(game.contains("--username player --session ") && game.contains("--port 25602"), game);
		} finally {
			launcher.destroyForcibly();
		}
	}

	@Test
	void platformLoadsTheNvidiaLibraryAndAsksForTheGameProfile() throws Exception {
		Path home = Files.createTempDirectory("home");
		// The first run in an empty home must download the library and print the profile line for
		// the java bin folder.
		String printed = new String(Launcher.jvm(home, "net.k773.Platform").start().getInputStream().readAllBytes(), "UTF-8");
		assertEquals("NVIDIA profile GameNvProfile: " + Paths.get(System.getProperty("java.home"), "bin") + File.separator
				+ System.lineSeparator(), printed);
		// the second run loads the copy already there
		File library = home.resolve(".gamelauncher/libs/NvAPIx64").toFile();
		// The second run must not replace the downloaded library, so its marked time stays 1000.
		library.setLastModified(1000);
		printed = new String(Launcher.jvm(home, "net.k773.Platform").start().getInputStream().readAllBytes(), "UTF-8");
		assertTrue(printed.startsWith("NVIDIA profile GameNvProfile"), printed);
		assertEquals(1000, library.lastModified());
	}
}
