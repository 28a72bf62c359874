package coroutines;

import h7.l_2;
import i7.k_2;
import coroutines.g_2;

public abstract class AbstractContextKey implements g_2.c_2 {
    private final l_2 safeCast;
    private final g_2.c_2 rootKey;

    public AbstractContextKey(g_2.c_2 baseKey, l_2 safeCast) {
        k_2.e(baseKey, "baseKey");
        k_2.e(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Chained keys collapse to the first base that is not an AbstractContextKey, so isKeyOf
        // matches that root however deeply keys are derived.
        this.rootKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).rootKey : baseKey;
    }

    public final boolean isKeyOf(g_2.c_2 key) {
        k_2.e(key, "key");
        return key == this || rootKey == key;
    }

    public final g_2.b_2 tryCast(g_2.b_2 element) {
        k_2.e(element, "element");
        return (g_2.b_2) safeCast.i(element);
    }
}
