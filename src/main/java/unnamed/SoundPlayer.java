/*
 * Plays two MIDI tracks from bundled resources: a background track that loops and a level-up sound
 * that plays once. loadSounds must run before play or stop, because it creates, realizes and
 * prefetches both players and ignores media errors. play and stop affect only the background
 * player, while levelUpPlayer is left public for callers.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {

    public Player soundPlayer, levelUpPlayer;

    public final void loadSounds() {
        try {
            this.soundPlayer = Manager.createPlayer(getClass()
                    .getResourceAsStream("/Sound/sound.mid"), "audio/midi");
            this.levelUpPlayer = Manager.createPlayer(getClass()
                    .getResourceAsStream("/Sound/levelup.mid"), "audio/midi");

        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
        // In MMAPI a loop count of -1 repeats the track without end, and 1 plays it once.
        this.soundPlayer.setLoopCount(-1);
        this.levelUpPlayer.setLoopCount(1);
        try {
            this.soundPlayer.realize();
            this.levelUpPlayer.realize();
        } catch (MediaException ex) {
        }

        try {
            // Prefetching gets the players ready in advance, so a later start has less to do.
            this.soundPlayer.prefetch();
            this.levelUpPlayer.prefetch();
        } catch (MediaException ex) {
        }

    }

    public final void play() {
        try {
            // start is called only when the player is not already started.
            if (this.soundPlayer.getState() != Player.STARTED)
                this.soundPlayer.start();
        } catch (MediaException ex) {
        }
    }

    public final void stop() {
        try {
            this.soundPlayer.stop();
        } catch (MediaException ex) {
        }
    }
}
