/*
 * Polls each configured server address for its online count and shows the result in the matching
 * ClientInfo entries. getMonitor(int) groups server indices by ip:port and starts one thread per
 * distinct address. Each thread sends a single query, parses the reply into an "online/max"
 * string, and updates its entries on the FX thread before reselecting the default server.
 */
package net.k773.gui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.k773.api.ClientInfo;

public class Monitor implements Runnable
{
  static int defserv;
  String ip;
  List<Integer> servers;
  public static void getMonitor(int def)
  {
	defserv = def;
	int i = 0;
    // For example, entries 0 and 2 that share an address map to [0, 2], so that address is queried
    // once.
    HashMap<String, List<Integer>> byAddress = new HashMap<>();
	for (ClientInfo info : ClientInfo.infos)
	{
		 String ip = info.getIp()+":"+info.getPort();		
		 if (byAddress.containsKey(ip))
			 byAddress.get(ip).add(i);
		 else 
		 {
			 byAddress.put(ip, new ArrayList<>());		 
			 byAddress.get(ip).add(i);	
		 }
		
		 i++;
    }
	for (Map.Entry<String,List<Integer>> e : byAddress.entrySet())
		 new Thread(new Monitor(e.getKey(),e.getValue())).start();
  }

  Monitor(String ip,List<Integer> servers)
  {
	     this.ip = ip;
	     this.servers = servers;
  }

  public void run()
  { 
	  String[] d = ip.split(":");
      String online = getMonitor(d[0],Integer.parseInt(d[1]));
     	 // Errors come back as "", so a reply shorter than three characters leaves the entries
     	 // unchanged.
     	 if (online == null || online.length() < 3) return;
		for (int server : servers) {
			final String[] data = online.split("/");
			final ClientInfo info = ClientInfo.getInfo(server);
			BridgeFX.runAndWait(new Runnable()
			{
				@Override
				public void run()
				{

					// Status is the first number divided by the second, e.g. "12/100" gives 0.12;
					// any other shape gives 0.
					info.setStatus(data.length == 2 ? Double.parseDouble(data[0]) / Double.parseDouble(data[1]) : 0.0f);
					info.setOnline(online);
					ClientInfo.select(defserv);

				}
			});
		}
  }

  String getMonitor(String ip, int port)
  {
    Socket socket = null;
    DataInputStream dis = null;
    DataOutputStream dos = null;
    try {
      socket = new Socket();
      socket.setSoTimeout(6000);
      socket.setTcpNoDelay(true);
      socket.setTrafficClass(18);
      socket.connect(new InetSocketAddress(ip, port), 6000);
      dis = new DataInputStream(socket.getInputStream());
      dos = new DataOutputStream(socket.getOutputStream());
      // Sends the single byte 254 and expects 255 back, followed by a length-prefixed string of at
      // most 256 two-byte chars.
      dos.write(254);
      if (dis.read() != 255) {
        throw new IOException("Bad message");
      }
      short length = dis.readShort();
      if (length > 256) throw new IOException();
      if (length < 0) throw new IOException();

      StringBuilder res = new StringBuilder();
      for (int i = 0; i < length; i++) {
        res.append(dis.readChar());
      }
      String reply = res.toString();
      // A reply beginning with "§1" is split on NUL characters and fields 4 and 5 are used;
      // otherwise it is split on "§" and its last two fields are used.
      return (reply.substring(0, 1).equalsIgnoreCase("§")) && (reply.substring(1, 2).equalsIgnoreCase("1")) ? 
        asString(reply.split("\000"), 1) : asString(reply.split("§"), 2);
    } catch (Exception e) {
      return "";
    } finally {

		try {
			dis.close();
		} catch (Exception e1) {}
		try {
			dos.close();
		} catch (Exception e1) {}
		try {
			socket.close();
		} catch (Exception e1) {}
    }
  }

  String asString(String[] args, int servtype) {
    if (servtype == 1) {
      if ((args[0] == null) && (args[1] == null) && (args[2] == null)) {
        return "";
      }

      if ((args[4] != null) && (args[5] != null)) {
        return args[4] + "/" + args[5];
      }
    } else {
      if (servtype != 2) return "";
      if ((args[0] == null) && (args[1] == null) && (args[2] == null)) {
        return "";
      }

      if ((args[1] != null) && (args[2] != null)) {
        int i = args.length;
        return args[(i - 2)] + "/" + args[(i - 1)];
      }
    }
    return "";
  }
}
