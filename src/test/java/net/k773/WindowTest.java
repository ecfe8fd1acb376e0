/*
 * Drives the launcher's window end to end: the launcher is started once for the whole class, and
 * each test works its controls or its script engine and then checks the screen, the settings files
 * or the processes the launcher starts. Every test shares that one window, launcher.properties,
 * the memory file and the gui and api maps of MapConfig, so a test that changes shared state puts
 * it back. Addresses and folders the launcher asks to open are counted as lines of
 * target/opened.txt.
 */
package net.k773;

import static net.k773.Launcher.await;
import static net.k773.Launcher.fx;
import static net.k773.Launcher.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.k773.api.LauncherInfo;
import net.k773.gui.BridgeFX;
import net.k773.gui.Gui;

/**
 * The test marked with Order(1) runs before every test without the annotation, because JUnit gives
 * unannotated methods a later default order; it therefore sees the saved settings before other
 * tests toggle the tick box or set the memory.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once, so all tests act on the same stage and its state.
		Launcher.start();
	}

	/**
	 * Builds a primary-button event with one click, the primary button held down and no modifier
	 * keys; x and y are scene coordinates and screenX and screenY are screen coordinates.
	 */
	static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double x, double y, double screenX, double screenY) {
		return new MouseEvent(type, x, y, screenX, screenY, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false,
				false, false, false, null);
	}

	/** How many times the browser and file manager stand-in was asked to open this. */
	static long opened(String address) throws Exception {
		Path opened = Paths.get("target/opened.txt");
		// A missing file gives 0, because nothing has been opened yet; each line equal to the
		// address counts once.
		return Files.exists(opened) ? Files.readAllLines(opened).stream().filter(address::equals).count() : 0;
	}

	@Test
	@Order(1)
	void opensWithTheSiteConfigurationAndSavedSettings() throws Exception {
		Stage stage = BridgeFX.getStage();
		assertEquals("Лаунчер K773", fx(stage::getTitle));
		ComboBox<?> servers = node("servers");
		assertEquals(3, fx(() -> servers.getItems().size()));
		// The combo box's text carries a part after " (", so only the name in front of it is
		// compared.
		assertEquals("Творческий", fx(() -> servers.getValue().toString()).split(" \\(")[0]);
		ComboBox<?> stations = node("stations");
		assertEquals(List.of("Радио Один", "Радио Два"), fx(() -> List.copyOf(stations.getItems())));
		assertEquals("Радио Два", fx(stations::getValue));
		assertEquals(1024.0, fx(() -> ((Slider) node("memoryslider")).getValue()));
		assertEquals("1024мб", fx(() -> ((Label) node("memorylabel")).getText()));
		assertEquals(70.0, fx(() -> ((Slider) node("volume")).getValue()));
		assertTrue(fx(() -> ((CheckBox) node("shaders")).isSelected()));
		assertFalse(fx(() -> ((CheckBox) node("fullscreen")).isSelected()));
		assertEquals("Лаунчер K773", fx(() -> ((Label) node("title")).getText()));
		assertEquals("Настройки игры", fx(() -> ((Label) node("settingstitle")).getText()));
		WebView news = node("news");
		// The location is only checked once the page has a document.
		await(() -> fx(() -> news.getEngine().getDocument() != null));
		assertEquals(Launcher.site + "news.html", fx(() -> news.getEngine().getLocation()));
		Pane root = fx(() -> (Pane) stage.getScene().getRoot());
		// Snow particles are found among the root's children by their simple class name.
		await(() -> fx(() -> root.getChildren().stream().anyMatch(n -> n.getClass().getSimpleName().equals("SnowPart"))));
	}

	@Test
	void dragsByTheBackground() {
		Stage stage = BridgeFX.getStage();
		BridgeFX.runAndWait(() -> {
			Node root = stage.getScene().getRoot();
			// Pressed at scene point (30, 10), then dragged to screen point (500, 300), the
			// window's corner must land at 500 - 30 = 470 and 300 - 10 = 290.
			Event.fireEvent(root, mouse(MouseEvent.MOUSE_PRESSED, 30, 10, 130, 110));
			Event.fireEvent(root, mouse(MouseEvent.MOUSE_DRAGGED, 30, 10, 500, 300));
		});
		assertEquals(470.0, fx(stage::getX));
		assertEquals(290.0, fx(stage::getY));
	}

	@Test
	void checkBoxesAreStored() throws Exception {
		CheckBox fullscreen = node("fullscreen");
		BridgeFX.runAndWait(() -> fullscreen.fire());
		// what the next start reads; the start test shows a saved tick on screen
		assertTrue(new Config(FileUtils.dir("launcher.properties")).bget("fullscreen", false));
		BridgeFX.runAndWait(() -> fullscreen.fire());
		assertFalse(new Config(FileUtils.dir("launcher.properties")).bget("fullscreen", true));
	}

	@Test
	void memorySliderUpdatesItsLabelAndTheMemoryFile() {
		Slider slider = node("memoryslider");
		BridgeFX.runAndWait(() -> {
			slider.setValue(2048);
			// The value is set first and a drag event is fired afterwards, so the slider's drag
			// handling sees 2048 when it updates the label and the file.
			Event.fireEvent(slider, mouse(MouseEvent.MOUSE_DRAGGED, 5, 5, 5, 5));
		});
		assertEquals("2048мб", fx(() -> ((Label) node("memorylabel")).getText()));
		assertEquals(2048, Starter.getMem());
	}

	@Test
	void restartStartsANewLauncherWithTheMemoryAndTheAddress() throws Exception {
		Starter.restart(1280, 60000);
		// The child is found by "Mainclass" in its command line; when the platform gives no
		// command line, no child matches and orElseThrow fails the test.
		ProcessHandle child = ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("Mainclass"))
				.findFirst().orElseThrow();
		String command = child.info().commandLine().get();
		// Killed before the checks, so a failing assertion leaves no launcher running.
		child.destroyForcibly();
		assertTrue(command.contains("-Xmx1280m"), command);
		// The address and the second number must end the command, joined by ';'.
		assertTrue(command.endsWith("Mainclass " + Launcher.site + "launch.php;60000"), command);
	}

	@Test
	void withoutAnArgumentItStartsAgainWithTheDefaultAddress() throws Exception {
		// A launcher started with no argument must give up fetching the settings from its default
		// address and print the error.
		FileUtils.writer(Starter.getPath(), "640");
		ProcessBuilder launcher = Launcher.jvm(Launcher.home, "Mainclass");
		launcher.environment().remove("DISPLAY"); // the warning then has no dialog to wait on
		// Reads everything the process prints until it closes its output.
		String output = new String(launcher.start().getInputStream().readAllBytes(), "UTF-8");
		assertTrue(output.contains("Ошибка запуска: Не удалось получить настройки с сайта лаунчера:\nhttp://launcher-host.example/"), output);
	}

	@Test
	void scriptsEvalRunsInTheLaunchersEngine() {
		// The outer script runs a nested script through API.eval; the title it sets shows in
		// LauncherInfo.
		fx(() -> Gui.engine.eval("API.eval(\"Launcher.setTitle('x')\")"));
		assertEquals("x", LauncherInfo.instance.getTitle());
	}

	@Test
	void scriptsOpenDirReachesTheFileManagerAndTheWindowStillAnswers() throws Exception {
		Path folder = Files.createDirectories(Launcher.home.resolve("a folder"));
		// A folder name with a space in it; the ten-second limit fails the test if opening the
		// folder blocks the window.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> fx(() -> Gui.engine.eval("API.openDir('" + folder + "')")));
		await(() -> opened(folder.toString()) > 0);
	}

	@Test
	void hideButtonIconifies() {
		BridgeFX.runAndWait(() -> ((Button) node("hidewindow")).fire());
		assertTrue(fx(BridgeFX.getStage()::isIconified));
		// Restores the window so later tests act on a shown stage.
		BridgeFX.runAndWait(() -> BridgeFX.getStage().setIconified(false));
	}

	@Test
	void apiKeyOpensItsAddress() throws Exception {
		BridgeFX.runAndWait(() -> ((Button) node("site")).fire());
		await(() -> opened(Launcher.site + "news.html") > 0);
	}

	@Test
	void apiKeyOfASliderOpensItsAddressOncePerClick() throws Exception {
		String address = Launcher.site + "news.html";
		MapConfig.get().get("api").put("volume", address);
		try {
			// The count before the click is kept; after the first new open, two more seconds pass,
			// and exactly one open must have been added, so a click that opens twice fails.
			long before = opened(address);
			BridgeFX.runAndWait(() -> Event.fireEvent(node("volume"), mouse(MouseEvent.MOUSE_CLICKED, 5, 5, 5, 5)));
			await(() -> opened(address) > before);
			Thread.sleep(2000);
			assertEquals(before + 1, opened(address));
		} finally {
			// Removed even on failure, so other tests see the usual api map.
			MapConfig.get().get("api").remove("volume");
		}
	}

	@Test
	void guiKeyTogglesItsPane() throws Exception {
		Node pane = node("settingspane");
		// a script applying the key while its transition plays does not freeze the window
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> fx(() -> {
			((Button) node("settings")).fire();
			// The button starts the transition and the script applies the same key in the same
			// call.
			return Gui.engine.eval("API.apply('settings')");
		}));
		assertTrue(fx(pane::isVisible));
		// The second press comes only after every transition has finished.
		await(() -> fx(() -> net.k773.gui.ShowEvent.elems.isEmpty()));
		BridgeFX.runAndWait(() -> ((Button) node("settings")).fire());
		await(() -> !fx(pane::isVisible));
	}

	@Test
	void guiKeyMovesItsPaneToTheGivenPlaceAndBack() throws Exception {
		Node pane = node("settingspane");
		MapConfig.get().get("gui").put("move", "toggle#settingspane#:100:0:0:40:60");
		try {
			// Earlier transitions must finish first, so this one starts from rest.
			await(() -> fx(() -> net.k773.gui.ShowEvent.elems.isEmpty()));
			fx(() -> Gui.engine.eval("API.apply('move')"));
			await(() -> fx(() -> net.k773.gui.ShowEvent.elems.isEmpty()));
			assertEquals(List.of(40.0, 60.0), fx(() -> List.of(pane.getTranslateX(), pane.getTranslateY())));
			fx(() -> Gui.engine.eval("API.apply('move')"));
			await(() -> !fx(pane::isVisible));
			// The second apply hides the pane and returns it to a translation of zero.
			assertEquals(List.of(0.0, 0.0), fx(() -> List.of(pane.getTranslateX(), pane.getTranslateY())));
		} finally {
			// Removed even on failure, so the gui map is left as it was.
			MapConfig.get().get("gui").remove("move");
		}
	}
}
