package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * The coroutine-creation part under CoroutineBase and CoroutineIntrinsics: it hands both calls on
 * to kotlin-stdlib's intrinsics, which build and intercept the continuation.
 */
abstract class CoroutineCreation {
    public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static Continuation intercepted(Continuation completion) {
        return IntrinsicsKt.intercepted(completion);
    }
}
