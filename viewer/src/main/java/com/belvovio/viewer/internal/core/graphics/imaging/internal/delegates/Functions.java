/*
 * Callback interfaces Func0 through Func4 that take zero to four typed arguments and return a
 * TResult.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates;

public final class Functions {
    /**
     * The private constructor keeps this holder of nested interfaces from being instantiated.
     */
    private Functions() {
    }

    public interface Func0<TResult> { TResult invoke(); }
    public interface Func1<T, TResult> { TResult invoke(T p1); }
    public interface Func2<T1, T2, TResult> { TResult invoke(T1 p1, T2 p2); }
    public interface Func3<T1, T2, T3, TResult> { TResult invoke(T1 p1, T2 p2, T3 p3); }
    public interface Func4<T1, T2, T3, T4, TResult> { TResult invoke(T1 p1, T2 p2, T3 p3, T4 p4); }
}
