/*
 * Gives typed getters, setters and property accessors for launcher settings such as title, login,
 * memory and fullscreen, all kept in the registry owned by JavaBean. Each accessor looks up its
 * fixed key in that shared map; when the key is absent it inserts a default property and calls
 * itself again, and the second call returns the new entry. Because the map is static, every
 * instance sees the same values. A control bound through JavaBean.bindString or bindCheckBox under
 * the same key changes together with these setters. The constructor only records the newest
 * instance in the static field.
 */
package net.k773.api;

import java.util.HashMap;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class LauncherInfo {

	/**
	 * Holds the most recently constructed object and stays null until a constructor runs.
	 */
	public static LauncherInfo instance;
	/**
	 * Same map object as JavaBean.properties, not a copy, assigned when this class initializes.
	 */
	public static HashMap properties = JavaBean.properties;

	public LauncherInfo(){
		instance = this;
	}

	public SimpleStringProperty titleProperty(){
		// The stored entry must be a SimpleStringProperty; if JavaBean.set first stored this key
		// with another type, the cast throws ClassCastException.
		String key = "title";
		if(properties.containsKey(key))return (SimpleStringProperty)properties.get(key);
		properties.put(key, new SimpleStringProperty(""));
		// The put above guarantees the key exists, so the recursive call returns at its first
		// branch and the recursion is only one level deep.
		return titleProperty();
	}

	public String getTitle(){
		return titleProperty().get();
	}

	public void setTitle(String value){
		// Writes on the caller's thread without BridgeFX.run, unlike JavaBean.set; listeners and
		// any bound controls update at once on that thread.
		titleProperty().set(value);
	}

	public SimpleStringProperty loginProperty(){
		String key = "login";
		if(properties.containsKey(key))return (SimpleStringProperty)properties.get(key);
		properties.put(key, new SimpleStringProperty(""));
		return loginProperty();
	}

	public String getLogin(){
		return loginProperty().get();
	}

	public void setLogin(String value){
		loginProperty().set(value);
	}

	public SimpleStringProperty passwordProperty(){
		String key = "password";
		if(properties.containsKey(key))return (SimpleStringProperty)properties.get(key);
		properties.put(key, new SimpleStringProperty(""));
		return passwordProperty();
	}

	public String getPassword(){
		return passwordProperty().get();
	}

	public void setPassword(String value){
		passwordProperty().set(value);
	}

	public SimpleStringProperty dirProperty(){
		// The key is "launchdir" rather than the method name, so JavaBean ids must use that string
		// to reach this value.
		String key = "launchdir";
		if(properties.containsKey(key))return (SimpleStringProperty)properties.get(key);
		properties.put(key, new SimpleStringProperty(""));
		return dirProperty();
	}

	public String getDir(){
		return dirProperty().get();
	}

	public void setDir(String value){
		dirProperty().set(value);
	}

	public SimpleStringProperty descriptionProperty(){
		String key = "description";
		if(properties.containsKey(key))return (SimpleStringProperty)properties.get(key);
		properties.put(key, new SimpleStringProperty(""));
		return descriptionProperty();
	}

	public String getDescription(){
		return descriptionProperty().get();
	}

	public void setDescription(String value){
		descriptionProperty().set(value);
	}

	public SimpleIntegerProperty memoryProperty(){
		String key = "memory";
		if(properties.containsKey(key))return (SimpleIntegerProperty)properties.get(key);
		// Integer settings start at 0 until set; JavaBean.set with an Integer under this key
		// creates a compatible SimpleIntegerProperty, but a Long or Double entry would fail this
		// cast.
		properties.put(key, new SimpleIntegerProperty(0));
		return memoryProperty();
	}

	public int getMemory(){
		return memoryProperty().get();
	}

	public void setMemory(int value){
		memoryProperty().set(value);
	}

	public SimpleIntegerProperty maxmemoryProperty(){
		String key = "maxmemory";
		if(properties.containsKey(key))return (SimpleIntegerProperty)properties.get(key);
		properties.put(key, new SimpleIntegerProperty(0));
		return maxmemoryProperty();
	}

	public int getMaxmemory(){
		return maxmemoryProperty().get();
	}

	public void setMaxmemory(int value){
		maxmemoryProperty().set(value);
	}

	public SimpleIntegerProperty volumeProperty(){
		String key = "volume";
		if(properties.containsKey(key))return (SimpleIntegerProperty)properties.get(key);
		properties.put(key, new SimpleIntegerProperty(0));
		return volumeProperty();
	}

	public int getVolume(){
		return volumeProperty().get();
	}

	public void setVolume(int value){
		volumeProperty().set(value);
	}

	public SimpleBooleanProperty fullscreenProperty(){
		String key = "fullscreen";
		if(properties.containsKey(key))return (SimpleBooleanProperty)properties.get(key);
		// The no-argument constructor starts at false, matching the default that
		// JavaBean.bindCheckBox creates, so boolean settings read false before any write.
		properties.put(key, new SimpleBooleanProperty());
		return fullscreenProperty();
	}

	public boolean getFullscreen(){
		return fullscreenProperty().get();
	}

	public void setFullscreen(boolean value){
		fullscreenProperty().set(value);
	}

	public SimpleBooleanProperty fixProperty(){
		String key = "fix";
		if(properties.containsKey(key))return (SimpleBooleanProperty)properties.get(key);
		properties.put(key, new SimpleBooleanProperty());
		return fixProperty();
	}

	public boolean getFix(){
		return fixProperty().get();
	}

	public void setFix(boolean value){
		fixProperty().set(value);
	}

	public SimpleBooleanProperty playProperty(){
		String key = "play";
		if(properties.containsKey(key))return (SimpleBooleanProperty)properties.get(key);
		properties.put(key, new SimpleBooleanProperty());
		return playProperty();
	}

	public boolean getPlay(){
		return playProperty().get();
	}

	public void setPlay(boolean value){
		playProperty().set(value);
	}

	public SimpleBooleanProperty shadersProperty(){
		String key = "shaders";
		if(properties.containsKey(key))return (SimpleBooleanProperty)properties.get(key);
		properties.put(key, new SimpleBooleanProperty());
		return shadersProperty();
	}

	public boolean getShaders(){
		return shadersProperty().get();
	}

	public void setShaders(boolean value){
		shadersProperty().set(value);
	}

	public SimpleBooleanProperty updProperty(){
		String key = "upd";
		if(properties.containsKey(key))return (SimpleBooleanProperty)properties.get(key);
		properties.put(key, new SimpleBooleanProperty());
		return updProperty();
	}

	public boolean getUpd(){
		return updProperty().get();
	}

	public void setUpd(boolean value){
		updProperty().set(value);
	}

	public SimpleBooleanProperty autoenterProperty(){
		String key = "autoenter";
		if(properties.containsKey(key))return (SimpleBooleanProperty)properties.get(key);
		properties.put(key, new SimpleBooleanProperty());
		return autoenterProperty();
	}

	public boolean getAutoenter(){
		return autoenterProperty().get();
	}

	public void setAutoenter(boolean value){
		autoenterProperty().set(value);
	}

	public SimpleBooleanProperty savepassProperty(){
		String key = "savepass";
		if(properties.containsKey(key))return (SimpleBooleanProperty)properties.get(key);
		properties.put(key, new SimpleBooleanProperty());
		return savepassProperty();
	}

	public boolean getSavepass(){
		return savepassProperty().get();
	}

	public void setSavepass(boolean value){
		savepassProperty().set(value);
	}

}
