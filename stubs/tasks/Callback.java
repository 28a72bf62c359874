// Part of the stand-in for the on-device translation engine (not served by any registry): the
// callback a Result hands its value to on success.
package tasks;

public interface Callback<T> {
    void onResult(T value);
}
