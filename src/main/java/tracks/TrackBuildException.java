package tracks;

/**
 * Unchecked, so methods that throw it need no throws clause.
 */
public class TrackBuildException
        extends TrackRuntimeException {
    /**
     * Constructor.
     *
     * @param message The message is saved for later retrieval.
     */
    public TrackBuildException(String message) {
        super(message);
    }
}
