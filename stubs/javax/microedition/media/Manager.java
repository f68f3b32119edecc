/*
 * Stand-in for the JSR-135 media API, for the phone's player and speaker: MicroEmulator has only
 * the MIDP 2.0 subset (its createPlayer gives no player for "audio/x-midi") and this machine has
 * no audio device. A player reads the whole track, lets javax.sound work out its length (MIDI, or
 * WAV for "audio/x-wav"), prints one line when it starts and reports END_OF_MEDIA once that
 * length has passed; nothing is heard.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class Manager {

    private static final Timer speaker = new Timer("speaker", true);

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        InputStream data = new ByteArrayInputStream(bytes.toByteArray());
        // Any type other than audio/x-wav is parsed and reported as MIDI, while the JSR-135
        // Manager throws MediaException when it cannot create a player for a type.
        boolean wav = "audio/x-wav".equals(type);
        long length;
        try {
            if (wav) {
                AudioInputStream audio = AudioSystem.getAudioInputStream(data);
                length = (long) (audio.getFrameLength() * 1000000L / audio.getFormat().getFrameRate());
            } else {
                length = MidiSystem.getSequence(data).getMicrosecondLength();
            }
        } catch (Exception e) {
            throw new MediaException("unreadable " + (wav ? "WAV" : "MIDI") + " data: " + e);
        }
        return new Track(wav ? type : "audio/x-midi", length);
    }

    private static final class Track implements Player {

        private final String contentType;

        private final long length;

        private final Vector listeners = new Vector();

        private TimerTask ending;

        Track(String contentType, long length) {
            this.contentType = contentType;
            this.length = length;
        }

        public void addPlayerListener(PlayerListener playerListener) {
            listeners.addElement(playerListener);
        }

        /**
         * This stub keeps no state and does nothing here, while a JSR-135 player moves from
         * UNREALIZED to REALIZED on realize and to PREFETCHED on prefetch, and may acquire
         * resources.
         */
        public void realize() {
        }

        public void prefetch() {
        }

        public synchronized void start() {
            if (ending != null) {
                return;
            }
            System.out.println("Playing " + contentType + ", " + length / 1000 + " ms");
            report(PlayerListener.STARTED, Long.valueOf(0));
            ending = new TimerTask() {
                public void run() {
                    synchronized (Track.this) {
                        if (ending == this) {
                            ending = null;
                            report(PlayerListener.END_OF_MEDIA, Long.valueOf(length));
                        }
                    }
                }
            };
            speaker.schedule(ending, Math.max(1, length / 1000));
        }

        public synchronized void stop() {
            if (ending != null) {
                ending.cancel();
                ending = null;
                report(PlayerListener.STOPPED, null);
            }
        }

        public void deallocate() {
        }

        public synchronized void close() {
            stop();
            report(PlayerListener.CLOSED, null);
        }

        private void report(String event, Object eventData) {
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, eventData);
            }
        }
    }
}
