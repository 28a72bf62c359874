// Part of the stand-in for the on-device translation engine: told when a Result completes.
package tasks;

public interface DoneListener<T> {
    void onDone(Result<T> result);
}
