/*
 * Exposes download progress values as JavaFX properties stored in JavaBean's shared map, so every
 * DownloadInfo instance and anything else using that map see the same property objects. Each
 * accessor trio follows one pattern: the property method creates the property under a fixed key
 * with a zero or empty default on the first call, and get and set both go through it.
 */
package net.k773.api;

import java.util.HashMap;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;

public class DownloadInfo {
	/**
	 * This is the same map object as JavaBean.properties, not a copy, so keys here such as "size"
	 * or "progress" live alongside the keys used through JavaBean.
	 */
	public HashMap properties = JavaBean.properties;
	
	public SimpleDoubleProperty progressProperty()
	{
		String key = "progress";
		// The first call stores a new property and recurses once to return it from the map; later
		// calls return that same object, so bindings made before a set still see the new value.
		if(properties.containsKey(key)) return (SimpleDoubleProperty)properties.get(key);
		properties.put(key,new SimpleDoubleProperty(0));
		return progressProperty();
	}
	public double getProgress()
	{
		return progressProperty().get();
	}
	public void setProgress(double progress)
	{
		progressProperty().set(progress);
	}
	
	public SimpleDoubleProperty fileprogressProperty()
	{
		String key = "fileprogress";
		if(properties.containsKey(key)) return (SimpleDoubleProperty)properties.get(key);
		properties.put(key,new SimpleDoubleProperty(0));
		return fileprogressProperty();
	}
	public double getFileprogress()
	{
		return fileprogressProperty().get();
	}
	public void setFileprogress(double fileprogress)
	{
		fileprogressProperty().set(fileprogress);
	}
	
	/**
	 * Sizes use long properties, so values above the int limit of 2147483647 still fit.
	 */
	public SimpleLongProperty filesizeProperty()
	{
		String key = "filesize";
		if(properties.containsKey(key)) return (SimpleLongProperty)properties.get(key);
		properties.put(key,new SimpleLongProperty(0));
		return filesizeProperty();
	}
	public long getFilesize()
	{
		return filesizeProperty().get();
	}
	public void setFilesize(long filesize)
	{
		filesizeProperty().set(filesize);
	}
	public SimpleStringProperty filenameProperty()
	{
		String key = "filename";
		if(properties.containsKey(key)) return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return filenameProperty();
	}
	public String getFilename()
	{
		return filenameProperty().get();
	}
	public void setFilename(String filename)
	{
		filenameProperty().set(filename);
	}
	
	public SimpleLongProperty totalsizeProperty()
	{
		String key = "totalsize";
		if(properties.containsKey(key)) return (SimpleLongProperty)properties.get(key);
		properties.put(key,new SimpleLongProperty(0));
		return totalsizeProperty();
	}
	public long getTotalsize()
	{
		return totalsizeProperty().get();
	}
	public void setTotalsize(long totalsize)
	{
		totalsizeProperty().set(totalsize);
	}
	
	public SimpleLongProperty totalfilesizeProperty()
	{
		String key = "totalfilesize";
		if(properties.containsKey(key)) return (SimpleLongProperty)properties.get(key);
		properties.put(key,new SimpleLongProperty(0));
		return totalfilesizeProperty();
	}
	public long getTotalfilesize()
	{
		return totalfilesizeProperty().get();
	}
	public void setTotalfilesize(long totalfilesize)
	{
		totalfilesizeProperty().set(totalfilesize);
	}
	
	public SimpleLongProperty sizeProperty()
	{
		String key = "size";
		if(properties.containsKey(key)) return (SimpleLongProperty)properties.get(key);
		properties.put(key,new SimpleLongProperty(0));
		return sizeProperty();
	}
	public long getSize()
	{
		return sizeProperty().get();
	}
	public void setSize(long size)
	{
		sizeProperty().set(size);
	}
	
	/**
	 * Percents is kept as an integer property separate from the double progress values; nothing
	 * here derives one from the other.
	 */
	public SimpleIntegerProperty percentsProperty()
	{
		String key = "percents";
		if(properties.containsKey(key)) return (SimpleIntegerProperty)properties.get(key);
		properties.put(key,new SimpleIntegerProperty(0));
		return percentsProperty();
	}
	public int getPercents()
	{
		return percentsProperty().get();
	}
	public void setPercents(int percents)
	{
		percentsProperty().set(percents);
	}
	
}
