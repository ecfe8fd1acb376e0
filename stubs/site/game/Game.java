/*
 * Stand-in game client (the game itself is not rebuilt here). The stand-in site compiles it into
 * the client's jar; it prints, and shows in a small window, the options it was started with.
 */
package game;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Game {

	public static void main(String[] args) {
		String options = String.join(" ", args);
		System.out.println("Игра запущена: " + options);
		if (java.awt.GraphicsEnvironment.isHeadless()) return;
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Игра");
			frame.add(new JTextArea(String.join("\n", args)));
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
