// Builds the launcher's window. Globals from Gui: ENGINE, stage, API, Download, Launcher, ICON, DIR.
var FXMLLoader = Java.type('javafx.fxml.FXMLLoader');
var Scene = Java.type('javafx.scene.Scene');
var URL = Java.type('java.net.URL');
var Image = Java.type('javafx.scene.image.Image');
var StageStyle = Java.type('javafx.stage.StageStyle');
var LoadListener = Java.type('net.k773.gui.LoadListener');
var JavaBean = Java.type('net.k773.api.JavaBean');
var Snow = Java.type('net.k773.modules.snow.Snow');

// Loads the view DIR + name + ".fxml" into the stage (ShowEvent's load#name calls it).
function init(name) {
	var loader = new FXMLLoader(new URL(DIR + name + '.fxml'));
	LoadListener.setListener(loader);
	var root = loader.load();
	stage.setScene(new Scene(root));
	// The window drags by its background, not by the controls on it.
	var drag = function (e) { if (e.getTarget() == root) API.dragWindow(e); };
	root.setOnMousePressed(drag);
	root.setOnMouseDragged(drag);
	JavaBean.bindInteger(root.lookup('#memoryslider'), 'memory');
	JavaBean.bindCheckBox(root.lookup('#radioplay'), 'play');
	Snow.enable(root);
	API.reinit();
}

init('main');
stage.getIcons().add(new Image(ICON));
stage.initStyle(StageStyle.UNDECORATED);
stage.show();
