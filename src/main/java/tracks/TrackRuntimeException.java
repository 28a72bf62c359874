/*
 * Unchecked base exception carrying a message, extended by the track build and parse exceptions.
 */
package tracks;

public abstract class TrackRuntimeException
        extends RuntimeException {

    public TrackRuntimeException(String s) {
        super(s);
    }
}
