/*
 * Hooks into FXMLLoader, through setListener, to bind scene nodes to JavaBean properties as the
 * FXML loads. Only endElement acts: once a node is built, its id, and for text inputs its initial
 * text, choose which JavaBean binding to apply. Every other callback ignores its event.
 */
package net.k773.gui;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;

import net.k773.api.JavaBean;

public class LoadListener implements javafx.fxml.LoadListener
{
	/**
	 * Ids bound to boolean properties when the node is a CheckBox.
	 */
	List<String> checkboxes = Arrays.asList(new String[]{"savepass", "fullscreen","shaders",
			 "autoenter", "fix", "upd","play",});
    /**
     * Ids bound to string properties when the node is Labeled or a text input.
     */
    List<String> strings = Arrays.asList(new String[]{"login", "pass","description"});
	@Override
	public void readImportProcessingInstruction(String target)
	{

	}

	@Override
	public void readLanguageProcessingInstruction(String language)
	{

	}

	@Override
	public void readComment(String comment)
	{

	}

	@Override
	public void beginInstanceDeclarationElement(Class<?> type)
	{

	}

	@Override
	public void beginUnknownTypeElement(String name)
	{

	}

	@Override
	public void beginIncludeElement()
	{

	}

	@Override
	public void beginReferenceElement()
	{

	}

	@Override
	public void beginCopyElement()
	{

	}

	@Override
	public void beginRootElement()
	{

	}

	@Override
	public void beginPropertyElement(String name, Class<?> sourceType)
	{

	}

	@Override
	public void beginUnknownStaticPropertyElement(String name)
	{

	}

	@Override
	public void beginScriptElement()
	{

	}

	@Override
	public void beginDefineElement()
	{

	}

	@Override
	public void readInternalAttribute(String name, String value)
	{

	}

	@Override
	public void readPropertyAttribute(String name, Class<?> sourceType, String value)
	{

	}

	@Override
	public void readUnknownStaticPropertyAttribute(String name, String value)
	{

	}

	@Override
	public void readEventHandlerAttribute(String name, String value)
	{

	}

	@Override
	public void endElement(Object element)
	{
		
		if (element instanceof Node)
		{
			
			Node node = (Node) element;
			String id = node.getId();
			// Nodes without an id get no binding at all, even when their text carries the
			// #Launcher. prefix.
			if (id == null) return;
			// The rules are not exclusive, so one node can receive several bindings, e.g. a text
			// field with id "login" and text "#Launcher.login".
			if ((node instanceof Labeled || node instanceof TextInputControl) && strings.contains(id))
			JavaBean.bindString(node, id);
			if (node instanceof TextInputControl)
			{
				String text = ((TextInputControl)node).getText();
				// substring(10) drops the ten-character "#Launcher." prefix, so "#Launcher.memory"
				// binds to "memory".
				if (text != null && text.startsWith("#Launcher."))
				JavaBean.bindString(node, text.substring(10));
			}
			if (node instanceof CheckBox && checkboxes.contains(id))
				JavaBean.bindCheckBox(node, id);
			// An id with the prefix picks the binding by node type: text inputs to strings, check
			// boxes to booleans, progress bars and indicators to doubles, and sliders to integers.
			if (id.startsWith("#Launcher."))
			{	
				String bind = id.substring(10);
				if (node instanceof  TextInputControl)
					JavaBean.bindString(node, bind);
				if (node instanceof  CheckBox)
						JavaBean.bindCheckBox(node, bind);
				if (node instanceof  ProgressBar || node instanceof ProgressIndicator)
						JavaBean.bindDouble(node, bind);
				if (node instanceof  Slider)
					JavaBean.bindInteger(node, bind);
				
				
			}
		
		}
		
	}

	/**
	 * Sets the loader's private listener field by reflection. If that fails, the loader runs with
	 * no bindings and the error is printed.
	 */
	public static void setListener(FXMLLoader load)
	{
		try
		{
		Field f = FXMLLoader.class.getDeclaredField("loadListener");
		f.setAccessible(true);
		f.set(load, new LoadListener());
		}catch(Exception e){e.printStackTrace();}
	}
}
