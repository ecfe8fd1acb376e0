/*
 * Starts the JavaFX application and hands the UI to a JavaScript startup script. startScript
 * stores the stage in BridgeFX, creates a script engine shared with API.engine, and exposes the
 * stage, API, info objects and classpath icon and folder as globals. It then evaluates
 * /fxml/js/init.js. Script or read errors are shown in a warning dialog with their stack trace and
 * also printed.
 */
package net.k773.gui;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import net.k773.Tools;
import net.k773.api.API;
import net.k773.api.DownloadInfo;
import net.k773.api.LauncherInfo;

public class Gui extends Application implements Runnable 
{
	public static ScriptEngine engine;

	@Override
	public void start(Stage stage) throws IOException 
	{	
	    startScript(stage);

	}
	public void startScript(Stage stage) 
	{
	
	    BridgeFX.stage = stage;
		engine = API.engine = new ScriptEngineManager().getEngineByName("javascript");
		engine.put("ENGINE", engine);
		engine.put("stage", stage);
		engine.put("API", API.get());
		engine.put("Download", new DownloadInfo());
		engine.put("Launcher", new LauncherInfo());
		engine.put("ICON", getClass().getResourceAsStream("/fxml/favicon.png"));
		engine.put("DIR", getClass().getResource("/fxml/").toExternalForm());
		try {
			
			engine.eval(new String(Tools.readFully(Gui.class.getResource("/fxml/js/init.js").openStream())));
		} catch (ScriptException s) {
	
			StringWriter errors = new StringWriter();
			s.printStackTrace(new PrintWriter(errors));
			Tools.warning("Скрипт не запущен: \n" + errors.toString(),"Ошибка запуска");
	
			s.printStackTrace();
		} catch (IOException s) {
           
			StringWriter errors = new StringWriter();
			s.printStackTrace(new PrintWriter(errors));
			Tools.warning("Скрипт не запущен: \n" + errors.toString(),"Ошибка запуска");
	
			s.printStackTrace();
		}
	}
	@Override
	public void run()
	{
	 // Application.launch blocks until the application exits and may be called only once per JVM,
	 // so run is meant for a dedicated thread.
	 launch(new String[] {});
		
	}
	
}
