/*
 * Three marker constants, of which CoroutineBase hands out COROUTINE_SUSPENDED.
 */
package app.coroutines;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
}
