package coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * Receives a computation's outcome through resumeWith and exposes the CoroutineContext it runs in.
 */
public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
