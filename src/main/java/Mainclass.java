/*
 * Chooses how to start the launcher from its arguments: a default launch address for a single
 * empty argument, the argument itself when it splits into two semicolon parts, otherwise
 * Starter.mem.
 */
import net.k773.Start;
import net.k773.Starter;

public class Mainclass {
	public static void main(String[] args) {
		System.setProperty("javafx.allowjs", "true");
		if(args.length == 1 && args[0].equals("")) {
			new Start("http://launcher-host.example/launcher/launch.php");
		} else if (args.length == 1 && args[0].split(";").length == 2) new Start(args[0]);
		else Starter.mem();
	}

	
}
