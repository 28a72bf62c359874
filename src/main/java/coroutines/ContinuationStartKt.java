package coroutines;

import h7.p_2;
import i7.k_2;
import w6.q_2;

public abstract class ContinuationStartKt {
    public static final void startCoroutine(p_2 block, Object receiver, Continuation completion) {
        k_2.e(block, "<this>");
        k_2.e(completion, "completion");
        // The continuation is built from block, receiver and completion; resuming it below with
        // q_2.a starts it.
        Continuation continuation = a7.b_2.b(a7.b_2.a(block, receiver, completion));
        w6.k_2.a_2 companion = w6.k_2.f;
        continuation.resumeWith(w6.k_2.a(q_2.a));
    }
}
