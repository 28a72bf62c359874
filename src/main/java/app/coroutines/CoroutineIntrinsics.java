/*
 * Static facade whose three methods forward unchanged. They pass to CoroutineCreation for creating
 * and intercepting continuations, and to CoroutineBase for the COROUTINE_SUSPENDED marker. The
 * facade adds no logic or state of its own.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineIntrinsics extends CoroutineBase {

    public static Continuation createCoroutineUnintercepted(Function2 block,
                                                   Object receiver,
                                                   Continuation completion) {
        return CoroutineCreation.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static Continuation intercepted(Continuation completion) {
        return CoroutineCreation.intercepted(completion);
    }

    public static Object getCoroutineSuspended() {
        return CoroutineBase.getCoroutineSuspended();
    }

}
