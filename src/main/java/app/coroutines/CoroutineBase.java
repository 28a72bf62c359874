/*
 * Exposes the COROUTINE_SUSPENDED marker through a static getter for subclasses.
 */
package app.coroutines;

abstract class CoroutineBase extends CoroutineCreation {
    public static Object getCoroutineSuspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
