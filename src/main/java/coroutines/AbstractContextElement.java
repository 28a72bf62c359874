package coroutines;

import h7.p_2;
import i7.k_2;
import coroutines.g_2;

/**
 * All context operations delegate to the shared defaults in g_2.b_2.a_2, so a subclass only has to
 * supply its key.
 */
public abstract class AbstractContextElement implements g_2.b_2 {
    private final g_2.c_2 key;

    public AbstractContextElement(g_2.c_2 key) {
        k_2.e(key, "key");
        this.key = key;
    }

    @Override
    public g_2 R(g_2 context) {
        return g_2.b_2.a_2.d(this, context);
    }

    @Override
    public g_2 U(g_2.c_2 key) {
        return g_2.b_2.a_2.c(this, key);
    }

    @Override
    public Object V(Object initial, p_2 operation) {
        return g_2.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public g_2.b_2 d(g_2.c_2 key) {
        return g_2.b_2.a_2.b(this, key);
    }

    @Override
    public g_2.c_2 getKey() {
        return key;
    }
}
