/*
 * Callback interfaces that return nothing, taking no arguments (Action) or two to six typed
 * arguments (Action2 through Action6).
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates;

public final class Actions {
    public interface Action { void invoke(); }
    public interface Action2<T1, T2> { void invoke(T1 p1, T2 p2); }
    public interface Action3<T1, T2, T3> { void invoke(T1 p1, T2 p2, T3 p3); }
    public interface Action4<T1, T2, T3, T4> { void invoke(T1 p1, T2 p2, T3 p3, T4 p4); }
    public interface Action5<T1, T2, T3, T4, T5> { void invoke(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5); }
    public interface Action6<T1, T2, T3, T4, T5, T6> { void invoke(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5, T6 p6); }
}
