// Part of the stand-in for the on-device translation engine (not served by any registry): the
// outcome of an engine call, a value or an error. The stand-in's work is done on the calling
// thread, so every Result is complete when returned and listeners are called at once.
package tasks;

public class Result<T> {
    private final T value;
    private final Exception error;

    Result(T value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public boolean isFinished() {
        return true;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }

    public Result<T> onComplete(DoneListener<T> listener) {
        listener.onDone(this);
        return this;
    }

    /** Hands the value to callback on success. */
    public Result<T> subscribe(Callback<T> callback) {
        if (isSuccessful())
            callback.onResult(value);
        return this;
    }

    public <R> Result<R> then(ResultMapper<T, R> mapper) {
        return mapper.map(this);
    }
}
