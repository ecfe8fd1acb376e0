/*
 * Starts the launcher from the argument "address;delay". It optionally sleeps the delay, then
 * loads the site's configuration into MapConfig and halts if none arrives. It then reads the local
 * settings, prepares each listed server and the radio, and starts the GUI thread. Once the window
 * is showing, it signs in automatically when "autoenter" is set and starts monitoring the saved
 * server.
 */
package net.k773;

import net.k773.api.API;
import net.k773.api.ClientInfo;
import net.k773.gui.BridgeFX;
import net.k773.gui.Gui;
import net.k773.gui.Monitor;

/** Loads the site's configuration and the user's settings, then opens the launcher's window. */
public class Start {

	public static Config config;
	/** The launch address; the site's other addresses stand beside it. */
	static String url;

	public Start(String arg) {
		String[] parts = arg.split(";");
		if (parts.length == 2) {
			try {
				Thread.sleep(Long.parseLong(parts[1]));
			} catch (InterruptedException | NumberFormatException e) {}
		}
		url = parts[0];
		String text = Tools.connect(url);
		// Tools.connect turns any failure into "", so an empty reply stops the launcher here.
		if (text.isEmpty()) {
			Tools.warning("Не удалось получить настройки с сайта лаунчера:\n" + url, "Ошибка запуска");
			Tools.halt();
			return;
		}
		MapConfig.load(text);
		// Config comes after MapConfig so the code that follows can use both.
		config = new Config(FileUtils.dir("launcher.properties"));
		Bridge.runDll(true);
		// One ClientInfo.getInfo call per entry in the "servers" section, indexed from 0.
		for (int i = 0; i < MapConfig.getSize("servers"); i++) ClientInfo.getInfo(i);
		Radio.create();
		new Thread(new Gui()).start();
		// Polls every 100 ms until the GUI thread has a visible stage, so sign-in and monitoring
		// start only once the window exists.
		try {
			while (BridgeFX.getStage() == null || !BridgeFX.getStage().isShowing()) Thread.sleep(100);
		} catch (InterruptedException e) {}
		if (config.bget("autoenter", false)) API.get().auth();
		Monitor.getMonitor(config.iget("server", 0));
	}
}
