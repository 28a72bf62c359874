// Part of the stand-in for the on-device translation engine: maps a completed Result to the next.
package tasks;

public interface ResultMapper<T, R> {
    Result<R> map(Result<T> result);
}
