/*
 * Draws one flake as an ImageView showing a snapshot of a blurred, translucent white circle. Its
 * layout is bound to the x and y properties, so setting them moves the node. Snow sets speedmx and
 * speedmy each frame, calls update with the pane width, and calls recreate to send the flake back
 * above the top.
 */
package net.k773.modules.snow;

import java.util.Random;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.SnapshotParameters;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

class SnowPart extends ImageView
{
	private static final double MAX_RADIUS = 6.3;
	private static final double MAX_BLUR = 5;

	public static final Image waterImage = new Image("/net/k773/modules/snow/water.png");
	private static final SnapshotParameters sp = new SnapshotParameters();

	public final DoubleProperty x;
	public final DoubleProperty y;
	private final double radius;

	private final Color color;
	private final Random random = new Random();
	double speedx;
	double speedy;
	double speedmx;
	double speedmy;
	Image flake;

	public SnowPart(double initX)
	{
		x = new SimpleDoubleProperty(initX);
		y = new SimpleDoubleProperty(-20.0);
		layoutYProperty().bind(y);
		layoutXProperty().bind(x);

		double blurSize = random.nextDouble() * 2.5 + 2.5;
		BoxBlur blur = new BoxBlur(blurSize, blurSize, 2);

		// Radius lies in 2..6.3. Bigger flakes get a higher minimum alpha: 0.7 from radius 5, 0.6
		// from 4, otherwise 0.5.
		double rad = random.nextDouble() * 4.3 + 2;
		radius = rad < 2 ? 2 : rad;

		double rand = random.nextDouble();
		double min = 0.5;
		if (radius >= MAX_BLUR) min = 0.7;
		else if (radius >= MAX_BLUR - 1) min = 0.6;

		color = Color.rgb(255, 255, 255, (rand > min) ? rand : min);

		// speedy draws from 0.7..1.7 and is capped at 1, so 1.2 becomes 1. speedx draws from
		// 0.5..1.5, and the ternary yields 0.5 for every draw.
		double next = random.nextDouble() + 0.7;
		speedy = (next < 1) ? next : 1;
		next = random.nextDouble() + 0.5;
		speedx = (next < 0.5) ? next : 0.5;

		speedmx = speedx;
		speedmy = speedy;

		Circle circle = new Circle();
		circle.setEffect(blur);
		circle.setRadius(radius);
		circle.setFill(color);
		// The snapshot parameters are shared by all flakes; the transparent fill leaves the area
		// around the circle clear.
		sp.setFill(Color.TRANSPARENT);
		WritableImage snapshot = circle.snapshot(sp, null);
		flake = snapshot;

		setPreserveRatio(true);
		setImage(snapshot);
		setFitWidth(snapshot.getWidth());
		setFitHeight(snapshot.getHeight());
		setMouseTransparent(true);
	}

	boolean water = false;

	public void recreate(double initX)
	{
		setImage(flake);
		water = false;
		y.set(-20);
		x.set(initX);
	}

	public double update(double width)
	{
		// Water drops fall 5.5 per frame with no drift.
		if (water)
		{
			y.setValue(y.get() + 5.5);
		}
		else
		{
			// A flake more than 20 past the left edge jumps to the right edge, and one past
			// width+10 jumps to -2*radius.
			if (x.get() + (radius * 2) < -20)
				x.set(width);

			if (x.get() > width + 10)
				x.set(-radius * 2);

			x.setValue(x.get() + speedmx);
			y.setValue(y.get() + speedmy);
		}

		// Snow compares this value with the pane height to detect the bottom.
		return y.get() - radius / 2;
	}
}
