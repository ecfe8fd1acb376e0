/*
 * Stand-in game server (the game's server is not rebuilt here): it answers only the status ping,
 * byte 254 in; byte 255, a length and the UTF-16 text "§1\0protocol\0version\0motd\0online\0max" out,
 * with the numbers it was started with.
 * From the project's root: java -cp target/launcher.jar site.GameServer PORT ONLINE MAX [MOTD]
 */
package site;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), args.length > 3 ? args[3] : "Сервер");
	}

	public static ServerSocket start(int port, int online, int max, String motd) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		String status = "§1\0" + 127 + "\0" + "1.0" + "\0" + motd + "\0" + online + "\0" + max;
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					if (new DataInputStream(socket.getInputStream()).read() != 254) continue;
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					out.write(255);
					out.writeShort(status.length());
					out.writeChars(status);
					out.flush();
				} catch (IOException e) {}
			}
		}).start();
		return server;
	}
}
