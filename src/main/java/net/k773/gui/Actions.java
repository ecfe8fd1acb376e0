/*
 * Handles FXML control events by element id and forwards them to the launcher API, window controls
 * or config-driven URLs; ka and mouseaction read the event source and dispatch to the overloaded
 * action methods.
 */
package net.k773.gui;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseEvent;

import net.k773.MapConfig;
import net.k773.Radio;
import net.k773.Tools;
import net.k773.api.API;

@Deprecated
public class Actions
{
	@FXML
	public void ka(ActionEvent event)
	{
		Object source =  event.getSource(); 
		String id = ((Node) source).getId();
		if (source instanceof ComboBox)
		{ 
			action(id,((ComboBox<?>)source).getSelectionModel().getSelectedIndex());
		}
		if (source instanceof CheckBox)
		{
			action(id,((CheckBox)source).isSelected());
		}	
		// Runs for every source, after any typed handler above.
		action(id);
    }
	/**
	 * The checks are independent rather than else-if, so one id can trigger several of them. The
	 * string "null" from MapConfig marks a missing api or gui entry, and gui entries apply only
	 * while ShowEvent.elems is empty.
	 */
	public static void action(String id)
	{if (MapConfig.get("api", id).equals("null") == false)
		API.get().openURL(MapConfig.get("api", id));
	
	if (MapConfig.get("gui", id).equals("null") == false && ShowEvent.elems.size() == 0)
	{
		API.get().apply(id);		
	}
	
	if (id.startsWith("server_"))
	{
		// Takes the number after the first underscore, e.g. "server_2" gives 2.
		int server = Integer.parseInt(id.split("_")[1]);
		{
			API.get().server(server);	
		}
	}
	if (id.startsWith("serverlogin_"))
	{
		int server = Integer.parseInt(id.split("_")[1]);
		{
			API.get().serverLogin(server);	
		}
	}
	
	if (id.equals("hidewindow"))
	{
		BridgeFX.getStage().setIconified(true);
	}
	if (id.equals("closewindow"))
	{
		Tools.halt();
	}
	if (id.equals("enter"))
	{
		API.get().auth();
	}
	if (id.equals("loginenter"))
	{
		API.get().login();
	}
	if (id.equals("memoryapply"))
		API.get().applyMemory();
	
	
	}
    
	@FXML
	public void mouseaction(MouseEvent event)
	{
		Node source =  (Node) event.getSource();
		String id = source.getId();
		// Drag events are only expected from Slider nodes, which the cast requires.
		if (event.getEventType() == MouseEvent.MOUSE_DRAGGED)
		changed((Slider) source);
		if (event.getEventType() == MouseEvent.MOUSE_CLICKED)
		{ 
			action(id);
		}
		
	}
	public void action(String id,int value)
	{
		if (id.equals("servers"))
			API.get().server(value);
		// Station changes are ignored until Radio.getRadio() returns an instance.
		if (id.equals("stations") && Radio.getRadio() !=null)
			API.get().station(value);
	}
	public void action(String id,boolean b)
	{
		if (id.equals("autoenter"))
			API.get().setAutoenter(b);
		if (id.equals("fullscreen"))
			API.get().setFullscreen(b);
		if (id.equals("shaders"))
			API.get().setShaders(b);
		if (id.equals("radioplay"))
			API.get().setRadio(b);
		
	}
	public void changed(Slider slider)
	{
		String name = slider.getId();
		if (name.equals("volume"))
		API.get().setVolume(slider);
		if (name.equals("memoryslider"))
		API.get().setMemory(slider);
			
	}
}
