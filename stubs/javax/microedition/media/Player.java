/* Stand-in for the JSR-135 media API: a track made ready to play. See Manager. */
package javax.microedition.media;

public interface Player {

    void addPlayerListener(PlayerListener playerListener);

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void deallocate();

    void close();
}
