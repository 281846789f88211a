package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.arrays2.Delegate;

/// Computes the result on demand only.
public abstract class LazyValue<T> extends Delegate {
    /// <returns>T.</returns>
    public abstract T compute();
}
