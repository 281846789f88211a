package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

/**
 Delegate that performs an action on an item with an additional
 caller-supplied argument and returns void.
 */
abstract class TypedVisitor<T, V> extends Delegate {
    public abstract void accept(T item, V state);
}
