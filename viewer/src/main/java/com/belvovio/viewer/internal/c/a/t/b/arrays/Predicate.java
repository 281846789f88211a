/*
 * Delegate subclass; each implementation decides in test whether a value passes.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public abstract class Predicate<T> extends Delegate {

    public abstract boolean test(T t);
}
