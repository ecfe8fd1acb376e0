/*
 * Signs the user in against the site and then either reports success or starts the game. auth
 * reads the login and password from the window and posts them to auth.php. A reply starting with
 * "OK:" counts as success, and the text after that prefix is the session. On success the login,
 * and the password only when "savepass" is set, are stored XOR-encoded in Start.config under a
 * per-machine key. Any other reply is shown in the window as it came, and nothing is saved.
 */
package net.k773;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.k773.api.JavaBean;
import net.k773.gui.BridgeFX;

public class Auth {

	/** Signs in with the window's login and password; type 1 only signs in, type 2 then plays. */
	public static void auth(int type) {
		String login = JavaBean.getString("login");
		String pass = JavaBean.getString("pass");
		// Empty fields are caught here, before any network call, so this message needs no site.
		if (login == null || login.isEmpty() || pass == null || pass.isEmpty()) {
			BridgeFX.setDesc("Введите логин и пароль");
			return;
		}
		BridgeFX.setDesc("Авторизация...");
		String answer;
		try {
			// Only a transport failure lands in the catch; a refusal from the site arrives as a
			// normal reply and is handled below.
			answer = Tools.postQuery(Tools.createurl("auth.php"), "login", login, "password", pass);
		} catch (IOException e) {
			BridgeFX.setDesc("Сайт недоступен, попробуйте позже");
			return;
		}
		if (!answer.startsWith("OK:")) {
			BridgeFX.setDesc(answer);
			return;
		}
		// The key is the OS user name, with cpu() used only when that property is null; decoding
		// needs the same key.
		String key = System.getProperty("user.name") == null ? cpu() : System.getProperty("user.name");
		Start.config.pset("login", Tools.encode(login, key));
		// Passing null makes Config.pset drop the key, so unchecking "savepass" erases a password
		// saved earlier.
		Start.config.pset("password", JavaBean.getBoolean("savepass") ? Tools.encode(pass, key) : null);
		// Type 1 stops at the message; any other type starts the game with the session, e.g. reply
		// "OK:abc" gives session "abc".
		if (type == 1) BridgeFX.setDesc("Вы вошли как " + login);
		else GameStarter.start(login, answer.substring(3));
	}

	/** A text that identifies this machine's processor. */
	public static String cpu() {
		// Sources are tried in order: the Windows environment variable, the first "model name"
		// line of /proc/cpuinfo, and finally arch plus core count, e.g. "amd64" with 8 cores gives
		// "amd648".
		String id = System.getenv("PROCESSOR_IDENTIFIER");
		if (id != null) return id;
		try {
			for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo")))
				if (line.startsWith("model name")) return line.substring(line.indexOf(':') + 1).trim();
		} catch (IOException e) {}
		return System.getProperty("os.arch") + Runtime.getRuntime().availableProcessors();
	}
}
