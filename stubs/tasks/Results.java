// Part of the stand-in for the on-device translation engine: completed Results.
package tasks;

public class Results {
    public static <T> Result<T> success(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> failure(Exception error) {
        return new Result<>(null, error);
    }
}
