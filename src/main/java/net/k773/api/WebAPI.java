/*
 * Pushes one string or double into a JavaFX node as a Runnable queued through BridgeFX.run. The
 * node's type decides whether its text, image, page, progress or slider value is set. loadVars
 * fills a scene from the "vars" section of MapConfig, matching each key to a node by id.
 */
package net.k773.api;

import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import net.k773.MapConfig;
import net.k773.gui.BridgeFX;

public class WebAPI implements Runnable {
	
	private Node node;
	private String value;
	private double val;
	
	public WebAPI(Node n, String value){
		node = n;
		this.value = value;
	}

	public WebAPI(Node n, double value){
		node = n;
		val = value;
	}
	
	public void run(){

		// A null string selects numeric mode, so new WebAPI(n, (String) null) sets progress or
		// slider value to 0.0.
		if(value == null) {
			if(node instanceof ProgressBar){
				ProgressBar pb = (ProgressBar)node;
				pb.setProgress(val);
				pb.requestLayout();
			}
			if(node instanceof ProgressIndicator){
				ProgressIndicator pb = (ProgressIndicator)node;
				pb.setProgress(val);
				pb.requestLayout();
			}
			if(node instanceof Slider)
				((Slider)node).setValue(val);
		} else{

			// The second argument requests background loading, so the image shows once the URL
			// finishes loading.
			if(node instanceof ImageView)
				((ImageView)node).setImage(new Image(value, true));

			if(node instanceof TextInputControl)
				((TextInputControl)node).setText(value);

			if(node instanceof Labeled)
				((Labeled)node).setText(value);
	
			if(node instanceof WebView){
				WebEngine eng = ((WebView)node).getEngine();
				eng.load(value);
			}
		}

	}
	
	public static void setVar(Node n, String value){
		if(n == null)
			return;
		BridgeFX.run(new WebAPI(n,value));
	}
	
	public static void loadVars(Scene scene){
		if(MapConfig.getSize("vars") == 0)
			return;

		for (Map.Entry<String, String> vars : MapConfig.get().get("vars").entrySet()) {

			Node node = null;

			// dotted keys address nested nodes by id, one level per part
			String[] split = vars.getKey().split("\\.");

			// For "panel.title" the scene is searched for #panel, then inside it for #title; a
			// missing part stops the walk with node null, and the entry is skipped.
			if(split.length >= 2){
				for(String part :  split){
					if(node == null)
						node = scene.lookup("#" + part);
					else 
						node = node.lookup("#" + part);
					if(node == null)
						break;
				}
			} else 
				node = scene.lookup("#" + vars.getKey());

			if(node == null)	
				continue;

			BridgeFX.run(new WebAPI(node, vars.getValue()));
		}
	}
	

}
