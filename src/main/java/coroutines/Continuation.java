package coroutines;

import coroutines.g_2;

/**
 * Receives a computation's outcome through resumeWith and exposes the g_2 context it runs in.
 */
public interface Continuation {
    g_2 getContext();

    void resumeWith(Object result);
}
