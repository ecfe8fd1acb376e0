/*
 * Streams an internet radio station, chosen by the config's radio index, through JLayer players on
 * a background thread. play stops current playback and, when sound is enabled, starts a thread
 * whose run opens the station URL from the stations map and plays it. stop silences, stops and
 * closes every tracked player and interrupts the thread. The players list serves as the lock for
 * registering a new player and stopping older ones. A single shared instance comes from create and
 * getRadio.
 */
package net.k773;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.player.advanced.AdvancedPlayer;
import javazoom.jl.player.advanced.PlaybackListener;

public class Radio extends PlaybackListener implements Runnable {

    private Thread music;
    private AdvancedPlayer player;
    private float volume = 0.3f;
    private List<AdvancedPlayer> players = new ArrayList<>();

    public Radio() {
        volume = Start.config.iget("volume", 30) / 100f;
        if (Start.config.bget("sound", true)) play();
    }

    public void run() {
        try {
            // The station entry is split on commas and its second field is the URL. An entry with
            // no comma throws; the catch then stops playback only if this is still the current
            // music thread.
            HttpURLConnection con = (HttpURLConnection) new URL(MapConfig.get("stations", String.valueOf(Start.config.iget("radio"))).split(",")[1]).openConnection();
            con.setConnectTimeout(3000);
            if (con.getResponseCode() == 200) {
                AdvancedPlayer own;
                synchronized (players) {
                    own = player = new AdvancedPlayer(con.getInputStream());
                    stop();
                    players.add(player);
                    player.setPlayBackListener(this);
                    player.setVolume(volume);
                }
                own.play();
            } else Thread.currentThread().interrupt();
        } catch (Exception e) {if (music == Thread.currentThread()) synstop();}
    }

    public void play() {
        synstop();
        if (Start.config.bget("sound", false)) {
            music = new Thread(this);
            music.start();
        }
    }

    public void stop() {
        List<AdvancedPlayer> old = new ArrayList<>();
        for (AdvancedPlayer p : players) {
            p.setVolume(0);
            try {
                p.stop();
                p.close();
            } catch (Exception e) {}
            // Players still reporting open stay in the list. A reflection failure counts as
            // closed, so such players are dropped.
            if (getClosed(p)) old.add(p);
        }

        for (AdvancedPlayer p : old) players.remove(p);
        old.clear();

        if (player == null && music == null) return;
        if (music != null) {
            music.interrupt();
            music = null;
        }
    }

    private boolean getClosed(AdvancedPlayer p) {
        try {
            Field f = p.getClass().getDeclaredField("closed");
            f.setAccessible(true);
            return f.getBoolean(p);
        } catch (Exception e) {}
        return true;
    }

    public void synstop() {
        synchronized (players) {
            stop();
        }
    }

    public void setVolume(int f) {
        Start.config.pset("volume", f);
        volume = f / 100f;
        if (player != null) player.setVolume(volume);
    }

    public float getVolume() {
        // Falls back to the 0.3 default before any player exists, not to the stored volume.
        if (player == null) return 0.3f;
        return player.getVolume();
    }

    private static Radio radio;

    public static void create() {
        radio = new Radio();
    }

    public static Radio getRadio() {
        return radio;
    }


}
