/*
 * Runs a falling-snow animation on a Pane. An AnimationTimer calls update each frame to move and
 * spawn SnowPart nodes. Mouse movement sets the shared wind and speed factors. The static
 * enable/disable methods keep one Snow per node in the snows map.
 */
package net.k773.modules.snow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javafx.animation.AnimationTimer;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class Snow implements EventHandler<MouseEvent>
{
	private static final List<Snow> instances = new ArrayList<>();
	private static final Random random = new Random();
	private static final HashMap<Node, Snow> snows = new HashMap<>();

	private List<SnowPart> particles = new ArrayList<>();
	public Pane pane;
	public int chance = 70;

	private final AnimationTimer timer = new AnimationTimer()
	{
		@Override
		public void handle(long now)
		{
			update();
		}
	};

	/**
	 * A node that is not a Pane leaves pane null, so showSnow on this instance returns at once.
	 */
	public Snow(Node n)
	{
		if (n == null || !(n instanceof Pane))
			return;
		instances.add(this);
		pane = (Pane) n;
		pane.setOnMouseMoved(this);
	}

	double wind = 0;
	double speed = 1;

	@Override public void handle(MouseEvent me)
	{
		double x = me.getSceneX();
		double y = me.getSceneY();

		double cx = pane.getWidth() / 2;
		// Wind maps the pointer's offset from the centre to about -3..3: with width 800 and x 600,
		// wind is 200/400*3 = 1.5. Speed runs from 1 at the top to 2 at the bottom.
		wind = (x - cx) / cx * 3;
		speed = (y / pane.getHeight()) + 1;

		for (Iterator<SnowPart> it = particles.iterator(); it.hasNext(); )
		{
			SnowPart particle = it.next();
			// Touched flakes become water drops, or are removed from the list and the pane when
			// Shift is held.
			if (particle.getBoundsInParent().contains(x, y))
			{
				if (me.isShiftDown())
				{
					it.remove();
					pane.getChildren().remove(particle);
				}
				else
				{
					particle.water = true;
					particle.setImage(SnowPart.waterImage);
				}
			}
		}
	}

	public void showSnow(boolean value)
	{
		if (pane == null)
			return;
		// The timer only starts when no flakes exist. Hiding stops the timer, detaches every flake
		// and turns spawning back on.
		if (value && particles.isEmpty())
		{
			timer.start();
		}
		else if (!value)
		{
			timer.stop();
			for (Iterator<SnowPart> it = particles.iterator(); it.hasNext(); )
			{
				SnowPart particle = it.next();
				it.remove();
				pane.getChildren().remove(particle);
			}
			particles.clear();
			spawning = true;
		}
	}

	public void setChance(int chance)
	{
		this.chance = chance;
	}

	boolean spawning = true;

	private void update()
	{
		if (particles.size() > 0)
		{
			double width = pane.getWidth();
			for (Iterator<SnowPart> it = particles.iterator(); it.hasNext(); )
			{
				SnowPart particle = it.next();
				particle.speedmx = particle.speedx * wind * speed;
				particle.speedmy = particle.speedy * speed;
				double y = particle.update(width);
				if (y >= pane.getHeight())
				{
					// The first non-water flake to reach the bottom ends spawning. From then on,
					// flakes are only recycled to a random x at the top.
					if (spawning && !particle.water) spawning = false;
					particle.recreate(random.nextDouble() * pane.getWidth());
				}
			}
		}

		// nextInt(100) yields 0..99, so chance 70 spawns on 71 of 100 frames. Speed above 1.5 adds
		// two flakes per frame.
		if (!(spawning && random.nextInt(100) <= chance)) return;
		int max = (speed > 1.5) ? 2 : 1;
		for (int i = 0; i < max; i++)
		{
			SnowPart particle = new SnowPart(random.nextDouble() * pane.getWidth());
			particles.add(particle);
			pane.getChildren().add(particle);
		}
	}

	public static void disable()
	{
		for (Snow snow : snows.values())
			snow.showSnow(false);
	}

	public static void disable(Node n)
	{
		enable(n, false);
	}

	public static Snow enable(Node n)
	{
		return enable(n, true);
	}

	public static Snow enable(Node n, boolean value)
	{
		if (n == null)
			return null;
		if (value)
		{
			// An existing Snow for the node is reused. Disabling only reaches a registered node
			// and returns null otherwise.
			Snow snow = snows.containsKey(n) ? snows.get(n) : new Snow(n);
			if (snow != null)
			{
				snows.put(n, snow);
				snow.showSnow(value);
			}
			return snow;
		}
		Snow snow = snows.get(n);
		if (snow != null)
			snow.showSnow(value);
		return snow;
	}
}
