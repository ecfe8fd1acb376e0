/*
 * Tests the window's server list and the radio through the running launcher. Server entries must
 * show the online counts of live servers. The radio is checked by comparing the samples written to
 * SOUND with the radio MP3 decoded by JLayer and scaled by the volume. The volume slider, stop,
 * restart and station choice are each checked against the saved settings and the output.
 */
package net.k773;

import static net.k773.Launcher.await;
import static net.k773.Launcher.fx;
import static net.k773.Launcher.node;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseEvent;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.k773.gui.BridgeFX;

class StatusAndRadioTest {

	/**
	 * The raw output of the audio device: 16-bit little-endian samples that grow while the radio
	 * plays.
	 */
	static final Path SOUND = Paths.get("target/alsa-out.raw");

	@BeforeAll
	static void start() throws Exception {
		Launcher.start();
	}

	@Test
	void serverListShowsTheOnlineOfLiveServers() throws Exception {
		ComboBox<?> servers = node("servers");
		List<String> expected = List.of("Основной (5/20)", "Творческий (12/50)", "Тестовый");
		// The first two servers run with 5/20 and 12/50 players; the third has no server, so it
		// shows no count.
		await(() -> fx(() -> servers.getItems().stream().map(Object::toString).collect(Collectors.toList())).equals(expected));
		// Index 1 comes from "server=1" saved before the launcher started.
		assertEquals(1, fx(() -> servers.getSelectionModel().getSelectedIndex()));
	}

	/** What the device got: 16-bit little-endian samples from the given sample on. */
	static short[] played(int from, int count) throws Exception {
		short[] samples = new short[count];
		// Each sample is 2 bytes, so sample 1000 starts at byte 2000.
		ByteBuffer.wrap(Files.readAllBytes(SOUND)).order(ByteOrder.LITTLE_ENDIAN).position(from * 2).asShortBuffer().get(samples);
		return samples;
	}

	static short[] decoded(int count, float volume) throws Exception {
		short[] samples = new short[count];
		Bitstream stream = new Bitstream(new FileInputStream("stubs/site/radio.mp3"));
		Decoder decoder = new Decoder();
		// Each frame is closed after decoding; frames are read until count samples are filled.
		for (int n = 0; n < count; stream.closeFrame()) {
			Header header = stream.readFrame();
			SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, stream);
			// The cast truncates toward zero, e.g. a sample of 1001 at volume 0.7 gives 700.
			for (int i = 0; i < buffer.getBufferLength() && n < count; i++) samples[n++] = (short) (buffer.getBuffer()[i] * volume);
		}
		return samples;
	}

	static void fire(javafx.scene.Node node) {
		BridgeFX.runAndWait(() -> {
			// A checkbox is fired directly; anything else gets a mouse drag event.
			if (node instanceof CheckBox) ((CheckBox) node).fire();
			else Event.fireEvent(node, WindowTest.mouse(MouseEvent.MOUSE_DRAGGED, 5, 5, 5, 5));
		});
	}

	static void awaitSound() throws Exception {
		long size = Files.exists(SOUND) ? Files.size(SOUND) : 0;
		// Waits until more than 400000 bytes (200000 samples) are written after the call.
		await(() -> Files.exists(SOUND) && Files.size(SOUND) > size + 400000);
	}

	@Test
	void radioPlaysAtTheSavedVolumeAndFollowsItsControls() throws Exception {
		CheckBox play = node("radioplay");
		PrintStream out = System.out;
		try {
			fire(play);
			assertTrue(Start.config.bget("sound", false));
			awaitSound();
			// Playback starts from the first sample at the saved volume of 70, i.e. a scale of
			// 0.7.
			assertArrayEquals(decoded(60000, 0.7f), played(0, 60000));

			Slider volume = node("volume");
			BridgeFX.runAndWait(() -> volume.setValue(20));
			fire(volume);
			assertEquals(20, Start.config.iget("volume"));
			awaitSound();
			// Reads 20000 samples starting 40000 before the end, so it covers audio played after
			// the volume change.
			short[] tail = played((int) (Files.size(SOUND) / 2) - 40000, 20000);
			int loudest = 0;
			for (short s : tail) loudest = Math.max(loudest, Math.abs(s));
			// At volume 20, the loudest sample must be above 2000 and at most 0.2 times 17000,
			// i.e. 3400.
			assertTrue(loudest > 2000 && loudest <= 0.2f * 17000, "loudest " + loudest);

			fire(play);
			assertFalse(Start.config.bget("sound", true));
			long stopped = Files.size(SOUND);
			// After a stop, the output must not grow for 300 ms.
			Thread.sleep(300);
			assertEquals(stopped, Files.size(SOUND));

			fire(play);
			awaitSound();
			ComboBox<?> stations = node("stations");
			ByteArrayOutputStream requests = new ByteArrayOutputStream();
			// The site logs its requests to stdout, which is captured to see which station is
			// fetched.
			System.setOut(new PrintStream(requests, true, "UTF-8"));
			BridgeFX.runAndWait(() -> stations.getSelectionModel().select(0));
			assertEquals(0, Start.config.iget("radio"));
			await(() -> requests.toString("UTF-8").contains("GET /radio/0.mp3"));
			awaitSound();
		} finally {
			System.setOut(out);
			// Stopping the radio and deleting the output leave the next run starting at sample 0.
			Radio.getRadio().synstop();
			Files.deleteIfExists(SOUND);
		}
	}
}
