package app.coroutines;

import h7.p_2;
import coroutines.d_2;

/**
 * Public entry points that only forward to CoroutineCreation and CoroutineBase. They add no checks
 * of their own.
 */
public abstract class CoroutineIntrinsics extends CoroutineBase {

    public static d_2 createCoroutineUnintercepted(p_2 block,
                                                   Object receiver,
                                                   d_2 completion) {
        return CoroutineCreation.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static d_2 intercepted(d_2 completion) {
        return CoroutineCreation.intercepted(completion);
    }

    /**
     * Every call returns the same enum constant, so results can be compared with ==.
     */
    public static Object getCoroutineSuspended() {
        return CoroutineBase.getCoroutineSuspended();
    }

}
