package coroutines;

import h7.p_2;
import i7.k_2;
import coroutines.g_2;

import java.io.Serializable;

/**
 * Context with no elements: adding returns the other context, removing keeps this, lookups give
 * null and folds return initial unchanged.
 */
public final class EmptyContext implements g_2, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public g_2 R(g_2 context) {
        k_2.e(context, "context");
        return context;
    }

    @Override
    public g_2 U(g_2.c_2 key) {
        k_2.e(key, "key");
        return this;
    }

    @Override
    public Object V(Object initial, p_2 operation) {
        k_2.e(operation, "operation");
        return initial;
    }

    @Override
    public g_2.b_2 d(g_2.c_2 key) {
        k_2.e(key, "key");
        return null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
