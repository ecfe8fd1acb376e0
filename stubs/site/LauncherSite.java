/*
 * Stand-in for the launcher's web site (not part of this project): a small HTTP server on
 * 127.0.0.1 that serves the launcher's configuration (launch.ini, its addresses pointed back at
 * this server), its page, a sign-in service over the accounts in accounts.txt, the clients' files
 * (a stand-in game built from game/Game.java), error reports and radio streams.
 * From the project's root: java -cp target/launcher.jar site.LauncherSite [port] [folder]
 */
package site;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every request goes through handle, which picks a reply by path, turns any exception into a 500
 * and closes the exchange at the end; form reads fields from the query or, for POST, from the
 * body. The first files.php request for a client builds its folder under root, with bin/client.jar
 * compiled by gameJar and an options.txt, and then lists its files as sorted MD5 lines.
 * launch.ini, news.html, accounts.txt, radio.mp3 and the game source are read from stubs/site
 * relative to the working folder, while report.log and the clients live under root.
 */
public class LauncherSite {

	static final Path HOME = Paths.get("stubs", "site");
	final String address;
	/** The site's own files: clients/NAME/... and report.log. */
	final Path root;

	LauncherSite(String address, Path root) {
		this.address = address;
		this.root = root;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "target/site"));
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/launch.php");
	}

	public static HttpServer start(int port, Path root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		LauncherSite site = new LauncherSite("http://127.0.0.1:" + server.getAddress().getPort() + "/", root);
		server.createContext("/", site::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			if (path.equals("/launch.php")) send(ex, text(HOME.resolve("launch.ini")).replace("{site}", address));
			else if (path.equals("/news.html")) send(ex, text(HOME.resolve("news.html")));
			else if (path.equals("/auth.php")) send(ex, auth(form(ex)));
			else if (path.equals("/files.php")) send(ex, files(form(ex).get("client")));
			else if (path.equals("/report.php")) send(ex, report(form(ex).get("report")));
			else if (path.startsWith("/clients/") && !path.contains("..") && Files.isRegularFile(root.resolve(path.substring(1))))
				send(ex, Files.readAllBytes(root.resolve(path.substring(1))));
			else if (path.matches("/radio/\\d+\\.mp3")) radio(ex);
			else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** "OK:" and a new session for a known login and its password, else the error text. */
	String auth(Map<String, String> form) throws IOException {
		String pair = form.get("login") + ":" + form.get("password");
		if (Files.readAllLines(HOME.resolve("accounts.txt")).contains(pair)) return "OK:" + UUID.randomUUID().toString().replace("-", "");
		return "Неверный логин или пароль";
	}

	/** One line a file of the client: its MD5, two spaces, its path in the client's folder. */
	String files(String client) throws Exception {
		if (client == null || !client.matches("[\\w-]+")) return "";
		Path dir = root.resolve("clients").resolve(client);
		if (!Files.exists(dir)) {
			Files.createDirectories(dir.resolve("bin"));
			Files.write(dir.resolve("bin").resolve("client.jar"), gameJar());
			Files.write(dir.resolve("options.txt"), ("client=" + client + "\n").getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder list = new StringBuilder();
		try (Stream<Path> walk = Files.walk(dir)) {
			for (Path file : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
				String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file)));
				list.append(md5).append("  ").append(dir.relativize(file).toString().replace('\\', '/')).append('\n');
			}
		}
		return list.toString();
	}

	String report(String text) throws IOException {
		System.out.println("report: " + text);
		Files.createDirectories(root);
		Files.write(root.resolve("report.log"), (text + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return "OK";
	}

	/** Sends radio.mp3 over and over until the listener goes away. */
	void radio(HttpExchange ex) throws IOException {
		byte[] mp3 = Files.readAllBytes(HOME.resolve("radio.mp3"));
		ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody()) {
			while (true) out.write(mp3);
		} catch (IOException gone) {}
	}

	/** The stand-in game's jar, compiled from game/Game.java. */
	byte[] gameJar() throws IOException {
		Path classes = Files.createTempDirectory("game");
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
				HOME.resolve("game").resolve("Game.java").toString()) != 0) throw new IOException("game/Game.java");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "game.Game");
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar, manifest); Stream<Path> walk = Files.walk(classes)) {
			for (Path file : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
				out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(file));
			}
		}
		return jar.toByteArray();
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		String body = ex.getRequestURI().getRawQuery();
		if (ex.getRequestMethod().equals("POST")) body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : body == null ? new String[0] : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return form;
	}

	static String text(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, String text) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		send(ex, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}
}
