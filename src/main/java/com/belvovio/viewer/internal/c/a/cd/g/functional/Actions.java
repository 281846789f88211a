/*
 * Declares abstract delegate types with no return value, taking zero, two, three or five generic
 * arguments; callers subclass one and supply invoke, and the Delegate base lets the result travel
 * wherever a delegate is accepted.
 */
package com.belvovio.viewer.internal.c.a.cd.g.functional;

import com.belvovio.viewer.internal.vendor.graphics.imaging.delegates.Delegate;

public abstract class Actions {
    public abstract static class Action0 extends Delegate {
        public abstract void invoke();
    }

    public abstract static class Action2<T1, T2> extends Delegate {
        public abstract void invoke(T1 arg1, T2 arg2);
    }

    public abstract static class Action3<T1, T2, T3> extends Delegate {
        public abstract void invoke(T1 arg1, T2 arg2, T3 arg3);
    }

    public abstract static class Action5<T1, T2, T3, T4, T5> extends Delegate {
        public abstract void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5);
    }

}
