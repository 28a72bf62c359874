package tracks;

/**
 * Unchecked, so methods that throw it need no throws clause.
 */
public class TrackParseException
        extends TrackRuntimeException {
    /**
     * Constructor.
     *
     * @param message The message is saved for later retrieval.
     */
    public TrackParseException(String message) {
        super(message);
    }

}
