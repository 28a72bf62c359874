// Stand-in for the WorldWind Android SDK's WWRuntimeException (the SDK is served by no registry).
package exception;

public class LayerException extends RuntimeException {
    public LayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
