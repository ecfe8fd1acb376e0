/*
 * Keeps one static registry of JavaFX properties keyed by string id, shared with LauncherInfo, so
 * values written by set and read by the get methods reach controls wired through the bind methods.
 * An entry is created on first use. Its type comes from the value passed to set or from which bind
 * method runs, and it keeps that type afterwards. Writes from set are wrapped in a Runnable handed
 * to BridgeFX.run, while reads, binds and the map itself are used directly on the caller's thread.
 */
package net.k773.api;

import java.util.HashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;

import net.k773.gui.BridgeFX;

public class JavaBean {

	/**
	 * Raw map from id to a Simple*Property; LauncherInfo reads this same instance, so keys such as
	 * "login" are shared by both classes.
	 */
	public static HashMap properties = new HashMap();

	public static void set(final String id, final Object value){

		BridgeFX.run(new Runnable(){

				public void run(){
					try {
						Object property= properties.get(id);

						// An unknown id gets a property typed by the runtime class of value, for
						// example set("volume", 5) creates a SimpleIntegerProperty; any other
						// class, or null, stores nothing and returns.
						if(property == null){
							if(value instanceof Boolean)property = new SimpleBooleanProperty(false);
							else if(value instanceof Integer)property = new SimpleIntegerProperty(0);
							else if(value instanceof Long)property = new SimpleLongProperty(0);
							else if(value instanceof Double)property = new SimpleDoubleProperty(0);
							else if(value instanceof String)property= new SimpleStringProperty("");
							if(property == null)return;
							properties.put(id, property);
						}
						// Only the branch matching the stored type runs; if the value's class
						// differs, as with set("volume", "5") after an Integer, the cast throws,
						// the catch prints the trace and the old value stays.
						if(property instanceof BooleanProperty)((BooleanProperty) property).set((Boolean)value);
						if(property instanceof StringProperty)((StringProperty) property).set((String)value);
						if(property instanceof IntegerProperty)((IntegerProperty) property).set((Integer)value);
						if(property instanceof LongProperty)((LongProperty) property).set((Long)value);
						if(property instanceof DoubleProperty)((DoubleProperty) property).set((Double)value);
					} catch(Exception e){e.printStackTrace();}
				}
			});
	}

	public static String getString(String id){

		try {
			Object property = properties.get(id);
			// An unknown id yields null, whose cast passes but whose get() throws; that case, or a
			// property of another type, falls to the default of "", 0 or false in each getter.
			return ((StringProperty)property).get();
		} catch(Exception e){
			return "";
		}
	}

	public static int getInteger(String id){

		try {
			Object property = properties.get(id);
			return ((IntegerProperty)property).get();
		} catch(Exception e){
			return 0;
		}
	}

	public static boolean getBoolean(String id){

		try {
			Object property = properties.get(id);
			return ((BooleanProperty)property).get();
		} catch(Exception e){
			return false;
		}
	}

	public static void bindString(Node node, String id){

		// Throws an uncaught ClassCastException if the id already holds a non-string property, so
		// only absent or string ids can be bound here.
		StringProperty p = (StringProperty)properties.get(id);

		if(p == null){
			properties.put(id, new SimpleStringProperty(""));
			p = (StringProperty)properties.get(id);
		}

		if(node == null || p == null)return;

		// The receiver of bindBidirectional first takes the argument's value, so a text field
		// pushes its text into the property, while a label below takes the property's text.
		if(node instanceof TextInputControl)p.bindBidirectional(((TextInputControl)node).textProperty());
		if(node instanceof Labeled)((Labeled)node).textProperty().bindBidirectional(p);
	}

	public static void bindCheckBox(Node node, String id){

		BooleanProperty p = (BooleanProperty)properties.get(id);

		if(p == null){
			properties.put(id, new SimpleBooleanProperty(false));
			p = (BooleanProperty)properties.get(id);
		}

		if(node == null || p == null)return;

		if(node instanceof CheckBox)p.bindBidirectional(((CheckBox)node).selectedProperty());
	}

	public static void bindInteger(Node node, String id){

		IntegerProperty p = (IntegerProperty)properties.get(id);

		if(p == null){
			properties.put(id, new SimpleIntegerProperty(0));
			p = (IntegerProperty)properties.get(id);
		}

		if(node == null || p == null)return;

		// Slider values are doubles; storing them through the IntegerProperty keeps intValue(), so
		// a slider at 3.7 stores 3.
		if(node instanceof Slider)p.bindBidirectional(((Slider)node).valueProperty());
	}

	public static void bindDouble(Node node, String id){

		DoubleProperty p = (DoubleProperty)properties.get(id);

		if(p == null){
			properties.put(id, new SimpleDoubleProperty(0));
			p = (DoubleProperty)properties.get(id);
		}

		if(node == null || p == null)return;

		if(node instanceof ProgressBar)p.bindBidirectional(((ProgressBar)node).progressProperty());
		if(node instanceof ProgressIndicator)p.bindBidirectional(((ProgressIndicator)node).progressProperty());
	}

}
