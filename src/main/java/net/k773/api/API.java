/*
 * Gathers operations that take loosely typed arguments to change launcher settings, play sounds,
 * build animations, move the window, make HTTP queries and run script text. Most setters accept
 * either a plain value or something getNode can turn into a control (an id string, a node or an
 * event), read the control's value, and then write it to Start.config, JavaBean or a file. Ids are
 * looked up in the scene of BridgeFX's stage, so those calls need the stage and its scene in
 * place. Script text runs through the static engine via eval0.
 */
package net.k773.api;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.Transition;
import javafx.animation.TranslateTransition;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import net.k773.Auth;
import net.k773.FileUtils;
import net.k773.MapConfig;
import net.k773.Radio;
import net.k773.Start;
import net.k773.Starter;
import net.k773.Tools;
import net.k773.gui.BridgeFX;
import net.k773.gui.ShowEvent;

public class API {
		/**
		 * Engine used by eval and the one-argument eval0; while it is null, those calls do
		 * nothing.
		 */
		public static ScriptEngine engine;
		private static API api;
		public void openURL(String url)
		{
			// A mapping under the "api" section whose value is not the string "null" replaces the
			// requested address; otherwise the address is opened as given.
			if(!MapConfig.get("api", url).equals("null"))
				Tools.go(MapConfig.get("api", url));
			else 
				Tools.go(url);
		}
		public void setVolume(Object o)
		{
			int vol = 0;
			// A Slider (given directly, by id or through an event) supplies its value truncated to
			// int, so 57.8 gives 57; any other argument must itself be an Integer.
			Node node = getNode(o);
			if(node != null && node instanceof Slider)
				vol = (int) ((Slider) node).getValue();
			else 
				vol = (int)o;
			// Values outside 0 to 100 are ignored, and so is the call when there is no radio; in
			// those cases neither JavaBean nor the player changes.
			if(vol >= 0 && vol <= 100)
			{
				if(Radio.getRadio() != null)
				{
					JavaBean.set("volume", vol);
					Radio.getRadio().setVolume(vol);
				}
			}
		}
		public void setMemory(Object o)
		{
			int value = 0;
			Node node = getNode(o);
			if(node != null && node instanceof Slider)
				value = (int) ((Slider) node).getValue();
			else 
				value = (int)o;
			// The same number is shown in the memory label with a unit suffix, stored in JavaBean
			// and written as text to the file at Starter.getPath().
			BridgeFX.setText("memorylabel",value+"мб");
				JavaBean.set("memory", value);
				FileUtils.writer(Starter.getPath(),String.valueOf(value));
		}
		public void applyMemory()
		{
			// Hides the window, asks Starter to restart with its memory value and the 5000
			// argument, then halts this process.
			BridgeFX.getStage().hide();
			Starter.restart(Starter.getMem(),5000);
			Tools.halt();
		}
		public void auth()
		{
			auth(false);
		}
		public void login()
		{
			auth(true);
		}		
		/**
		 * Auth.auth runs on a new thread at normal priority so the caller is not blocked; true
		 * (login) passes 1, and false (auth, serverLogin) passes 2.
		 */
		static void auth(boolean auth)
		{
			Thread t = new Thread()
					{
						public void run()
						{
							Auth.auth(auth?1:2);
						}
					};
					t.setPriority(Thread.NORM_PRIORITY);
					t.start();
		}
		public boolean getBool(Object o)
		{
			// With no node, the argument must itself be a Boolean; a node that is not a CheckBox,
			// such as a Slider, yields false.
			Node node = getNode(o);
			if(node == null)				
				return (boolean)o;
			else
			if(node instanceof CheckBox)
				return ((CheckBox)node).isSelected();
			return false;
		}		
		public void setAutoenter(Object o)
		{
			Start.config.pset("autoenter", getBool(o));
		}
		public void setFullscreen(Object o)
		{
			Start.config.pset("fullscreen", getBool(o));
		}
		public void setShaders(Object o)
		{
			Start.config.pset("shaders", getBool(o));
		}
		public void setRadio(Object o)
		{			
			// The setting is stored only when a radio exists, and play() is called after it is
			// written.
			if(Radio.getRadio() != null)
			{
				Start.config.pset("sound", getBool(o));
				Radio.getRadio().play();
			}
		}
		public void exit()
		{
			Tools.halt();
		}			
		public ClientInfo getClient(int id)
		{
			return ClientInfo.getInfo(id);
		}
		public void hide()
		{
			BridgeFX.getStage().setIconified(true);
		}
		public void server(Object s)
		{
			// The id comes from a ClientInfo's id, from a ComboBox's selected index (-1 when
			// nothing is selected), or from the argument itself cast to an Integer.
			int id = (s instanceof ClientInfo)?((ClientInfo)s).getId():
				(getNode(s) instanceof ComboBox)?((ComboBox)getNode(s)).getSelectionModel().getSelectedIndex()
				:
				(int)s;
			// select copies that entry into ClientInfo.temp before the id is saved as the "server"
			// setting.
			ClientInfo.select(id);
			Start.config.pset("server", id);
		}
		public void serverLogin(Object s)
		{
			// Selection finishes on the calling thread before the background auth in mode 2
			// starts, so temp and config already hold the new server.
			server(s);
			auth(false);
		}
		public void station(Object s)
		{
			// As in server, a ComboBox gives its selected index and any other argument is cast to
			// int; the radio restarts only if one exists.
			int id = (getNode(s) instanceof ComboBox)?((ComboBox)getNode(s)).getSelectionModel().getSelectedIndex()
					:
					(int)s;
			Start.config.pset("radio", id);
			if(Radio.getRadio() != null)
				Radio.getRadio().play();
		}		
		/**
		 * Caches Media by resolved source string, so a repeated sound reuses one Media while each
		 * call still gets its own player and can overlap earlier ones.
		 */
		public HashMap<String,Media> sounds = new HashMap();
		// Players are kept until their sound ends, so that collection does not cut them off.
		public List<MediaPlayer> playing = new ArrayList<>();
		public void playSound(String s)
		{
			playSound(s,1.0);
		}
		public void playSound(String s,double volume)
		{
			// A leading "@" marks a classpath resource: every "@" is removed and the name is
			// resolved through the system class loader to a URL string, which also becomes the
			// cache key.
			if(s.startsWith("@"))
				s = ClassLoader.getSystemClassLoader().getResource(s.replace("@","")).toExternalForm();
			Media media = null;
			if(sounds.containsKey(s))media = sounds.get(s);
			else
			{
				media = new Media(s);
				sounds.put(s, media);
			}
			
			// Playback starts by auto-play once the player is ready; MediaPlayer volume runs from
			// 0.0 to 1.0.
			MediaPlayer player = new MediaPlayer(media);
			playing.add(player);
			player.setOnEndOfMedia(() -> {playing.remove(player); player.dispose();});
			player.setVolume(volume);
			player.setAutoPlay(true);
		}
		public void apply(String des)
		{			
			ShowEvent.accept(des);
		}
		public void reinit()
		{
			BridgeFX.initControls();
		}
		public void openDir(String dir)
		{
			// The open call runs on its own thread so the caller does not wait; an
			// IllegalArgumentException or IOException from it ends that thread without output.
			new Thread(() -> {
			Desktop desktop = Desktop.getDesktop(); 
	        try {
	            desktop.open(new File(dir));
	        } catch (IllegalArgumentException | IOException ex) {
	            
	        }
			}).start();
		}
		public Node getNode(Object id)
		{
			// Strings are looked up as ids in the stage's scene with a "#" prefix added, nodes are
			// returned as they are, and for events the source must be a Node; any other type, such
			// as Integer or Boolean, yields null, which lets callers fall back to the raw value.
			return (id instanceof String)?BridgeFX.getStage().getScene().lookup("#"+id):
				(id instanceof Node)?(Node)(id):
				(id instanceof MouseEvent)?(Node)(((MouseEvent)id).getSource()):
				(id instanceof Event)?(Node)(((Event)id).getSource()):
				null
				;
		}
		/**
		 * Each transition builder returns the configured animation without playing it, or null
		 * when the target cannot be resolved, so callers must call play(). Durations are in
		 * milliseconds, and a delay of zero or less keeps the default of no delay. Auto-reverse
		 * only shows once the cycle count is raised above one.
		 */
		public Transition fade (Object id, int delay,int dur, double start, double finish)
		{
			Node node = getNode(id);
			if(node!= null )
			{
			FadeTransition tr = new FadeTransition(Duration.millis(dur),node);
			if(delay > 0)tr.setDelay(Duration.millis(delay));
			tr.setFromValue(start);
			tr.setToValue(finish);
			tr.setAutoReverse(true);
			return tr;
			}
			return null;
		}
		public Transition scale (Object id, int delay, int dur, double s1, double s2)
		{
			Node node = getNode(id);
			if(node!= null )
			{
			// Both axes share the same from and to factors, so scale(n, 0, 300, 1.0, 1.5) enlarges
			// the node evenly to one and a half times its size.
			ScaleTransition tr = new ScaleTransition(Duration.millis(dur),node);
			if(delay > 0)tr.setDelay(Duration.millis(delay));
			tr.setFromX(s1);
			tr.setFromY(s1);
			tr.setToX(s2);
			tr.setToY(s2);
			tr.setAutoReverse(true);
			return tr;
			}
			return null;
		}
		public Transition rotate (Object id, int delay, int dur, double start, double finish)
		{
			Node node = getNode(id);
			if(node!= null )
			{
			RotateTransition tr = new RotateTransition(Duration.millis(dur),node);
			if(delay > 0)tr.setDelay(Duration.millis(delay));
			// Angles are in degrees: going from 0 to 360 turns the node once.
			tr.setFromAngle(start);
			tr.setToAngle(finish);
			tr.setAutoReverse(true);
			return tr;
			}
			return null;
		}
		public Transition translate (Object id, int delay, int dur, double x, double y, double x2, double y2)
		{
			Node node = getNode(id);
			if(node!= null )
			{
			TranslateTransition tr = new TranslateTransition(Duration.millis(dur),node);
			if(delay > 0)tr.setDelay(Duration.millis(delay));
			// From and to are translateX/translateY offsets from the node's layout position, not
			// scene coordinates.
			tr.setFromX(x);
			tr.setFromY(y);
			tr.setToX(x2);
			tr.setToY(y2);
			tr.setAutoReverse(true);
			return tr;
			}
			return null;
		}
		/**
		 * Cursor position within the scene at the last press, kept between that press and the drag
		 * events that follow it.
		 */
		double initialX, initialY;
		public void dragWindow(Object o)
		{
			if(o instanceof MouseEvent){
				MouseEvent me = ((MouseEvent)o);
				
				Node node = getNode(o);
				
		        if (me.getButton() != MouseButton.MIDDLE) { //Not the scroll wheel
		        	
		            if (me.getEventType() == MouseEvent.MOUSE_PRESSED) {
		                initialX = me.getSceneX();
		                initialY = me.getSceneY();
		            }
		            // Subtracting the pressed offset keeps the cursor at the same spot on the
		            // window: pressed at scene (40, 10) and dragged to screen (500, 300), the
		            // window moves to (460, 290).
		            if (me.getEventType() == MouseEvent.MOUSE_DRAGGED) {
		            	node.getScene().getWindow().setX(me.getScreenX() - initialX);
		            	node.getScene().getWindow().setY(me.getScreenY() - initialY);
		            }
		        }
			}
		}
		public String getQuery(String... params)
		{
			String url = params[0];
			String gets = "";
			// params[0] is the address and the rest are key/value pairs encoded as UTF-8, so
			// ("base", "a", "1", "b", "x y") gives base?a=1&b=x+y. With only the address and one
			// key, no query is added, and an unpaired last key is dropped because reading its
			// value fails before anything is appended.
			if(params.length > 2)
				for(int i = 1; i < params.length; i+=2)
				{
					try {
						String key = params[i];
						String value = params[i+1];
						gets += (i==1?"?":"&");
						gets+=URLEncoder.encode(key, StandardCharsets.UTF_8)+"="+URLEncoder.encode(value, StandardCharsets.UTF_8);
					}
					catch(Exception e) {}
				}
			return Tools.connect(url+gets);
		}
		public String postQuery(Object... params)
		{
			try {
				// A malformed address or an I/O failure from Tools.postQuery both return an empty
				// string.
				return Tools.postQuery(params);
			} catch (MalformedURLException e) {} catch (IOException e) {}
			
			return "";
		}
		public void eval(String script)
		{
			eval0(script);
		}
		/**
		 * The instance is created on the first call and reused afterwards.
		 */
		public static API get()
		{
			if(api == null)
				api = new API();
			return api;
		}
		
		public static void eval0(String script)
		{
			eval0(script,engine);
		}
		public static void eval0(final String script, final ScriptEngine e)
		{
			// A null script or engine is ignored. Evaluation goes through BridgeFX.runAndWait, and
			// a ScriptException is printed.
			if(script == null || e == null)return;
			
			BridgeFX.runAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					try {e.eval(script);} catch (ScriptException e1) {e1.printStackTrace();}
				}
			});
		}
		
}
