/*
 * Describes game servers as entries whose fields are JavaFX properties held in one static map, so
 * a UI can bind to them while fill and select change their values. Each per-entry property is
 * keyed by field name plus the entry id and created on first access with an empty or -1 default.
 * Entries are kept in infos by id and added through getInfo; select copies one entry into temp (id
 * -1), which holds the current selection. The counter, the toggle group and the server list have
 * no id in their keys and are shared by all instances.
 */
package net.k773.api;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToggleGroup;

import net.k773.FileUtils;

public class ClientInfo {
	/**
	 * Maps keys to properties; keys look like "port3" or "client-1", plus the unsuffixed "temp",
	 * "toggle" and "serverlist".
	 */
	public static HashMap properties = new HashMap();
	
	/**
	 * Holds copies of the selected entry's values; its id of -1 gives it its own set of keys.
	 */
	public static ClientInfo temp = new ClientInfo(-1);
	public static List<ClientInfo> infos = new ArrayList<ClientInfo>();
	
	public static ClientInfo getInfo(int id)
	{		
		// Only one entry is appended, so the new entry sits at index id only when id equals the
		// current size: with two entries, getInfo(2) creates and returns entry 2.
		if(id >= infos.size())
			infos.add(new ClientInfo(id));
		return infos.get(id);
	}
	public ClientInfo(int id)
	{
		this.id = id;
	}
	private int id = -1;
	
	/**
	 * Leaves id at -1, so such an instance reads and writes the same properties as temp.
	 */
	public ClientInfo() {}
	
	public static ClientInfo next()
	{
		// Hands out entries in order using the shared counter: with the counter at 0, this returns
		// entry 0 and leaves the counter at 1.
		ClientInfo ret = ClientInfo.getInfo(getTemp(null));
		setTemp(null,getTemp(null)+1);
		return ret;
	}
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	
	public static void select(Object id)
	{
		// Values are copied rather than the properties being shared, so anything bound to temp
		// updates now, but later changes to the source entry are not seen until the next select.
		ClientInfo s = (id instanceof ClientInfo)?((ClientInfo)id):infos.get((int)id);
		temp.setClient(s.getClient());
		temp.setDir(s.getDir());
		temp.setDirname(s.getDirname());
		temp.setIp(s.getIp());
		temp.setOnline(s.getOnline());
		temp.setPort(s.getPort());
		temp.setStatus(s.getStatus());
		temp.setVersion(s.getVersion());
	}
	public void fill(String data)
	{
		//client, ip, port, dir, version
        String[] d = data.split(",");
        // Needs at least five comma-separated fields or indexing fails; "Main,h,2000,main,v1"
        // stores client Main, host h, port 2000 and version v1.
        setClient(d[0]);
		setIp(d[1]);
        setPort(d[2]);
        // The directory field is resolved by FileUtils.dir, and both its absolute path and its
        // last name segment are stored.
        File dir = FileUtils.dir(d[3]);
        
        setDir(dir.getAbsolutePath());
        setDirname(dir.getName());
        setVersion(d[4]);
	}
	@Override
	public String toString()
	{
		// The online text is shown in parentheses only when it is non-empty, for example "Main
		// (12)" or just "Main".
		return getClient()+((getOnline().length()>0)?" ("+getOnline()+")":"");
	}
	
	
	public SimpleStringProperty portProperty()
	{
		String key = "port"+id;
		// On first access the property is created and stored, and the recursive call then returns
		// it from the map; every accessor below follows this pattern.
		if(properties.containsKey(key))
			return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return portProperty();
	}
	public String getPort()
	{
		return portProperty().get();
	}
	public void setPort(String port)
	{
		portProperty().set(port);
	}
	
	
	
	
	
	//client
	
	public SimpleStringProperty clientProperty()
	{
		String key = "client"+id;
		if(properties.containsKey(key)) return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return clientProperty();
	}
	public String getClient()
	{
		return clientProperty().get();
	}
	public void setClient(String client)
	{
		clientProperty().set(client);
	}
	public SimpleDoubleProperty statusProperty()
	{
		String key = "status"+id;
		if(properties.containsKey(key)) return (SimpleDoubleProperty)properties.get(key);
		// Status defaults to -1 rather than 0.
		properties.put(key,new SimpleDoubleProperty(-1));
		return statusProperty();
	}
	public double getStatus()
	{
		return statusProperty().get();
	}
	public void setStatus(double status)
	{
		statusProperty().set(status);
	}
	
	//DIR
	public SimpleStringProperty dirProperty()
	{
		String key = "dir"+id;
		if(properties.containsKey(key)) return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return dirProperty();
	}
	public String getDir()
	{
		return dirProperty().get();
	}
	public void setDir(String dir)
	{
		dirProperty().set(dir);
	}
	//DIRNAME
	public SimpleStringProperty dirnameProperty()
	{
		String key = "dirname"+id;
		if(properties.containsKey(key)) return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return dirnameProperty();
	}
	public String getDirname()
	{
		return dirnameProperty().get();
	}
	public void setDirname(String dirname)
	{
		dirnameProperty().set(dirname);
	}
	
	//ONLINE
	public SimpleStringProperty onlineProperty()
	{
		String key = "online"+id;
		if(properties.containsKey(key)) return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return onlineProperty();
	}
	public String getOnline()
	{
		return onlineProperty().get();
	}
	public void setOnline(String online)
	{
		onlineProperty().set(online);
	}
	//Ip			
	public SimpleStringProperty ipProperty()
	{
		String key = "ip"+id;
		if(properties.containsKey(key)) return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return ipProperty();
	}
	public String getIp()
	{
		return ipProperty().get();
	}
	public void setIp(String ip)
	{
		ipProperty().set(ip);
	}
	//version			
	public SimpleStringProperty versionProperty()
	{
		String key = "version"+id;
		if(properties.containsKey(key)) return (SimpleStringProperty)properties.get(key);
		properties.put(key,new SimpleStringProperty(""));
		return versionProperty();
	}
	public String getVersion()
	{
		return versionProperty().get();
	}
	public void setVersion(String version)
	{
		versionProperty().set(version);
	}

	
	
	
	
	//temp
	public static  SimpleIntegerProperty tempProperty()
	{
		String key = "temp";
		if(properties.containsKey(key)) return (SimpleIntegerProperty)properties.get(key);
		properties.put(key,new SimpleIntegerProperty(0));
		return  tempProperty();
	}
	/**
	 * The node argument is ignored by both getTemp and setTemp; the counter is one global value.
	 */
	public static int getTemp(Node node)
	{
		return tempProperty().get();
	}
	public static void setTemp(Node node,int value)
	{
		tempProperty().set(value);
	}
	//toggleGroup
	public SimpleObjectProperty toggleProperty()
	{
		String key = "toggle";
		if(properties.containsKey(key)) return (SimpleObjectProperty)properties.get(key);
		// One ToggleGroup is created lazily and shared by every instance.
		properties.put(key,new SimpleObjectProperty(new ToggleGroup()));
		return toggleProperty();
	}
	public Object getToggle()
	{
		return toggleProperty().get();
	}
	public void setToggle(Object o)
	{
		toggleProperty().set(o);
	}
	//server list
	public final void setClients(ObservableList<ClientInfo> clients)
    {
		clientsProperty().set(clients);
    }
 
    public final ObservableList<ClientInfo> getClients()
    {
        return clientsProperty().get();
    }
 
    public ObjectProperty<ObservableList<ClientInfo>> clientsProperty()
    {
    	String key = "serverlist";
		if(properties.containsKey(key)) return (ObjectProperty)properties.get(key);
		// The server list property is taken from a new ComboBox's items property, so it starts
		// with that control's empty list.
		properties.put(key,new ComboBox().itemsProperty());
		return clientsProperty();
    }
}
