/*
 * Stand-in for the JSR-135 media API (MicroEmulator has only the MIDP 2.0 subset, without
 * STOPPED_AT_TIME): the events a Player reports. See Manager.
 */
package javax.microedition.media;

public interface PlayerListener {

    String STARTED = "started";

    String STOPPED = "stopped";

    String STOPPED_AT_TIME = "stoppedAtTime";

    String END_OF_MEDIA = "endOfMedia";

    String CLOSED = "closed";

    String ERROR = "error";

    void playerUpdate(Player player, String event, Object eventData);
}
