/*
 * A context key that can also stand for a base key: isKeyOf accepts this key or the root of the
 * base-key chain, and tryCast narrows an element with the supplied function.
 */
package coroutines;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.CoroutineContext;

public abstract class AbstractContextKey implements CoroutineContext.Key {
    private final Function1 safeCast;
    private final CoroutineContext.Key rootKey;

    public AbstractContextKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Chains collapse to the first plain key: C built on B, where B is built on plain key K,
        // gets root K, so C.isKeyOf(B) is false.
        this.rootKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).rootKey : baseKey;
    }

    public final boolean isKeyOf(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key == this || rootKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) safeCast.invoke(element);
    }
}
