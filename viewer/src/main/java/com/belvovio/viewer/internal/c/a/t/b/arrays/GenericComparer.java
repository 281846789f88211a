/*
 * Abstract Delegate subtype whose subclasses implement the ordering of two T values.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public abstract class GenericComparer<T> extends Delegate {
    public abstract int compare(T lhs, T rhs);
}
