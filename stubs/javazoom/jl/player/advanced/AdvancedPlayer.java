/*
 * Stand-in for jlayer's AdvancedPlayer, which in the registry's jlayer 1.0.1 has no volume control:
 * the same class name ahead of jlayer's on the classpath. Decoding is handed to jlayer's Bitstream
 * and Decoder and the sound to jlayer's AudioDevice; the volume scales each decoded sample.
 */
package javazoom.jl.player.advanced;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;
import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.FactoryRegistry;

public class AdvancedPlayer {

	private final Bitstream bitstream;
	private final Decoder decoder = new Decoder();
	private AudioDevice audio;
	private boolean closed;
	private PlaybackListener listener;
	private volatile float volume = 1f;

	public AdvancedPlayer(InputStream stream) throws JavaLayerException {
		bitstream = new Bitstream(stream);
		audio = FactoryRegistry.systemRegistry().createAudioDevice();
		audio.open(decoder);
	}

	/** Plays until the stream ends or the player is closed. */
	public void play() throws JavaLayerException {
		if (listener != null) listener.playbackStarted(new PlaybackEvent(this, PlaybackEvent.STARTED, 0));
		while (decodeFrame()) {
		}
		synchronized (this) {
			if (audio != null) audio.flush();
		}
		close();
		if (listener != null) listener.playbackFinished(new PlaybackEvent(this, PlaybackEvent.STOPPED, 0));
	}

	private boolean decodeFrame() throws JavaLayerException {
		if (closed) return false;
		Header header = bitstream.readFrame();
		if (header == null) return false;
		SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
		short[] samples = new short[buffer.getBufferLength()];
		float gain = volume;
		for (int i = 0; i < samples.length; i++) samples[i] = (short) (buffer.getBuffer()[i] * gain);
		synchronized (this) {
			if (audio == null) return false;
			audio.write(samples, 0, samples.length);
		}
		bitstream.closeFrame();
		return true;
	}

	public synchronized void close() {
		if (closed) return;
		closed = true;
		audio.close();
		audio = null;
		try {
			bitstream.close();
		} catch (BitstreamException e) {}
	}

	public void stop() {
		close();
	}

	public void setPlayBackListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}
}
