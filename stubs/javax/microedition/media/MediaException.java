/* Stand-in for the JSR-135 media API: a track that cannot be played. See Manager. */
package javax.microedition.media;

public class MediaException extends Exception {

    public MediaException(String reason) {
        super(reason);
    }
}
