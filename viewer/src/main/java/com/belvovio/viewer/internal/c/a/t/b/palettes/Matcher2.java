/*
 * Delegate type that wraps a single predicate over values of type T.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class Matcher2<T> extends Delegate {
    public abstract boolean matches(T t);
}
