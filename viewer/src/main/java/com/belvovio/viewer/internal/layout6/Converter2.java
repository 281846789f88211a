/*
 * An abstract Delegate whose single convert method maps a T to a V.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

abstract class Converter2<T, V> extends Delegate {
    public abstract V convert(T t);
}
