/*
 * Collects the launcher's shared helpers for HTTP, credentials, messages and the browser. For
 * HTTP, GET and form POST requests go through one connection factory with timeouts, and addresses
 * are built next to Start.url. For credentials, saved values are XOR-ed with a key and
 * Base64-encoded. Warnings go to stderr and, where possible, to a dialog.
 */
package net.k773;

import java.awt.Desktop;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;

import javax.swing.JOptionPane;

public class Tools {

	/** The body of a GET, or "" when it fails. */
	public static String connect(String url) {
		try {
			// Every failure, including an HTTP error status, becomes "", so callers check for an
			// empty result.
			return new String(readFully(open(url).getInputStream()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/** Posts params[1..] as name=value pairs to the address params[0]. */
	public static String postQuery(Object... params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs start at index 1 and a trailing odd item is dropped. For example, (url, "login",
		// "x y", "password", "p&q") posts "login=x+y&password=p%26q".
		for (int i = 1; i + 1 < params.length; i += 2) {
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(String.valueOf(params[i]), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8));
		}
		HttpURLConnection con = open(String.valueOf(params[0]));
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes HttpURLConnection.getInputStream throw IOException, which the
		// caller sees.
		return new String(readFully(con.getInputStream()), StandardCharsets.UTF_8);
	}

	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take 5 s and each read 15 s before a timeout exception.
		con.setConnectTimeout(5000);
		con.setReadTimeout(15000);
		return con;
	}

	/** The address of path beside the launch address. */
	public static String createurl(String path) {
		return Start.url.substring(0, Start.url.lastIndexOf('/') + 1) + path;
	}

	public static void go(String url) {
		// Opening runs on its own thread so a slow browser start does not hold up the caller.
		// Where the desktop browse action is missing, xdg-open is tried.
		new Thread(() -> {
			try {
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					Desktop.getDesktop().browse(new URI(url));
				else new ProcessBuilder("xdg-open", url).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	public static void halt() {
		System.exit(0);
	}

	public static void warning(String text, String title) {
		// The text always reaches stderr; the dialog is attempted after, and its failure is
		// ignored.
		System.err.println(title + ": " + text);
		try {
			JOptionPane.showMessageDialog(null, text, title, JOptionPane.WARNING_MESSAGE);
		} catch (Exception e) {}
	}

	public static byte[] readFully(InputStream in) throws IOException {
		// The stream is closed after reading, so callers pass in streams they do not need again.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	/** This JVM's input arguments, in lower case. */
	public static String getArg() {
		return String.join(" ", ManagementFactory.getRuntimeMXBean().getInputArguments()).toLowerCase();
	}

	/** Saved credentials: the text's bytes XOR the key's, in Base64. */
	public static String encode(String data, String key) {
		// For example, with key "ab", data bytes are XOR-ed alternately with 0x61 and 0x62.
		// Decoding with the same key restores the text, and null passes through as null.
		if (data == null) return null;
		return Base64.getEncoder().encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key));
	}

	public static String decode(String data, String key) {
		if (data == null) return null;
		return new String(xor(Base64.getDecoder().decode(data), key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		// The key repeats over the data, and an empty key leaves the bytes unchanged. The array is
		// changed in place and returned.
		for (int i = 0; i < data.length && k.length > 0; i++) data[i] ^= k[i % k.length];
		return data;
	}

	public static void sendReport(String text) {
		try {
			// Failures are printed only, so a report never interrupts the caller.
			postQuery(createurl("report.php"), "report", text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String s2h(String text) {
		// Each UTF-8 byte becomes two lower-case hex digits, e.g. "ab" gives "6162".
		return HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8));
	}
}
