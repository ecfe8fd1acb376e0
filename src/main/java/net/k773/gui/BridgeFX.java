/*
 * Bridges launcher state and the JavaFX scene held in the static stage. initControls fills
 * JavaBean values and scene controls from MapConfig and the saved Start.config, while the other
 * helpers run work on the FX application thread. runAndWait blocks the caller until that work is
 * done and run only posts it; both execute inline when already on the FX thread. Controls are
 * found by id lookup, and any id missing from the scene is skipped.
 */
package net.k773.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleGroup;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import net.k773.Auth;
import net.k773.FileUtils;
import net.k773.MapConfig;
import net.k773.Start;
import net.k773.Tools;
import net.k773.api.ClientInfo;
import net.k773.api.JavaBean;
import net.k773.api.WebAPI;
import net.k773.en.EnumOS;

public class BridgeFX 
{
	public static Stage stage;
	
	/**
	 * Requires stage to have a scene, since every lookup goes through stage.getScene(); it blocks
	 * the calling thread until all values are filled.
	 */
	public static void initControls()
	{
		runAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				   WebAPI.loadVars(stage.getScene());
				
					stage.setTitle(MapConfig.get("main","title"));
					JavaBean.set("launchdir", FileUtils.dir("").getAbsolutePath());
					JavaBean.set("title",MapConfig.get("main","title"));
					
					String userName = System.getProperty("user.name");
					// Falls back to Auth.cpu() when user.name is absent; that value is the key
					// passed to Tools.decode for the saved login and password.
					if (userName == null)
					{
						userName = Auth.cpu();
					}
	
					JavaBean.set("login",   Tools.decode(Start.config.pget("login"),userName));
					String pass = Tools.decode(Start.config.pget("password"),userName);
					JavaBean.set("pass",pass);
					
					// The save-password box starts checked whenever a decoded password exists.
					JavaBean.set("savepass", pass != null);
	
					JavaBean.set("fullscreen", Start.config.bget("fullscreen", false));
					JavaBean.set("shaders", Start.config.bget("shaders", false));
                    JavaBean.set("autoenter", Start.config.bget("autoenter", false));
										
					List<ClientInfo> infos = new ArrayList<>();
					// Rebuilds ClientInfo.infos from its first MapConfig.getSize("servers")
					// entries, filling each from the server config keyed by its index as a string.
					for (int i = 0; i < MapConfig.getSize("servers"); i++)
					{
						ClientInfo info = ClientInfo.infos.get(i);
						info.fill(MapConfig.get("servers", String.valueOf(i)));
						infos.add(info);
					}
					
					
					ClientInfo.infos = infos;
                    // The saved server index, default 0, selects the same entry in the ClientInfo
                    // model, its toggle group, the servers combo box and the server_N and
                    // serverlogin_N radio buttons; only server_N also runs its action.
                    ClientInfo.select(Start.config.iget("server", 0));
					try {
					ToggleGroup toggle = (ToggleGroup) ClientInfo.temp.getToggle();
					toggle.getToggles().get(Start.config.iget("server", 0)).setSelected(true);
					}catch(Exception e){}
					ComboBox serverBox = (ComboBox) stage.getScene().lookup("#servers");
					if (serverBox != null)
					{
					serverBox.setItems(FXCollections.observableList(infos));
				    serverBox.getSelectionModel().select(infos.get(Start.config.iget("server", 0)));
					}
					RadioButton serverButton = (RadioButton) stage.getScene().lookup("#server_"+Start.config.iget("server", 0));
					if (serverButton != null)
					{
					serverButton.setSelected(true);
					Actions.action(serverButton.getId());
					}
					RadioButton serverLoginButton = (RadioButton) stage.getScene().lookup("#serverlogin_"+Start.config.iget("server", 0));
					if (serverLoginButton != null)
					{
					serverLoginButton.setSelected(true);

					}
					
					if (EnumOS.is64bit())
						JavaBean.set("maxmemory",8192);
					else 
						JavaBean.set("maxmemory",1536);
					
					try 
					{
					String arg = Tools.getArg();
					// Reads the heap size from the launcher argument, e.g. "...xmx1024m..." splits
					// down to "1024". Any failure, including a missing "xmx" part, leaves 768.
					int m =Integer.parseInt(arg.split("xmx")[1].split("m")[0]);
					JavaBean.set("memory", m);
					}
					catch(Exception e)
					{
						JavaBean.set("memory", 768);

					}
					Slider mem = (Slider) stage.getScene().lookup("#memoryslider");
					if (mem != null)
					{
						
						mem.setMajorTickUnit(512.0f);// -- шаг сдвига
						// The slider's maximum follows maxmemory, which is 8192 when os.arch
						// contains "64" and 1536 otherwise.
						mem.setMax(JavaBean.getInteger("maxmemory"));
						
						BridgeFX.setText("memorylabel", String.valueOf((int)mem.getValue())+"мб");
					};
					
					// Each WebView whose id matches a key in the api section loads that key's URL.
					for (Map.Entry<String,String> entry : MapConfig.get().get("api").entrySet())
					{
						Node node = stage.getScene().lookup("#"+entry.getKey());
						if (node == null) continue;
						if (node instanceof WebView)
						{
							WebEngine eng = ((WebView)node).getEngine();
							eng.load(entry.getValue());
						}
						
						
					}
					
					
					JavaBean.set("play", ((Start.config.bget("sound", false))));
					
					List<String> stations = new ArrayList<>();	
					for(String station : MapConfig.getValues("stations"))
					{
						// Only the text before the first comma is shown as the station name.
						stations.add(station.split(",")[0]);		
					}
					ComboBox stationBox = (ComboBox) stage.getScene().lookup("#stations");
					if (stationBox != null)
					{
					stationBox.setItems(FXCollections.observableList(stations));
					stationBox.getSelectionModel().select(Start.config.iget("radio",0));				
					}
					
					int volume = Start.config.iget("volume", 50);
					JavaBean.set("volume", volume);
					Slider vol = (Slider) stage.getScene().lookup("#volume");
					if (vol != null)
					{
					vol.setMin(0);
					vol.setMax(100);
					vol.setValue(volume);
					}
					
					
			}
		});
			
		
	}
	public static void setText(final String id,final String text) 
	{    
		run(new Runnable() {
			
			@Override
			public void run()
			{
				Node node = stage.getScene().lookup("#"+id);
				if (node == null) return;
				if (node instanceof TextInputControl)
				((TextInputControl)node).setText(text);	
				if (node instanceof Labeled)
				((Labeled)node).setText(text);
			}
		});
		

	}
	public static Stage getStage()
	{
		return stage;
	}
	
	public static void setDesc(String text)
	{
		if (BridgeFX.isJfx())
			JavaBean.set("description", text);
	}
	
	public static void runAndWait(Runnable runnable)
	{
		if (Platform.isFxApplicationThread())
		{
			runnable.run();
			return;
		}
		
		try
		{
			// A FutureTask lets the caller wait with get(). Running inline on the FX thread avoids
			// waiting on the very thread that must run the task.
			FutureTask<Void> future = new FutureTask<>(runnable,null);
			Platform.runLater(future);
			future.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			// Interruption, or an exception thrown by the task, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	public static void run(Runnable runnable)
	{
		if (Platform.isFxApplicationThread())
		{
			runnable.run();
			return;
		}
		
		Platform.runLater(runnable);
	}
	
	
	/**
	 * True once Gui.startScript has assigned stage.
	 */
	public static boolean isJfx()
	{
		if (getStage() != null)
		return true;
		return false;
	}
}
