/*
 * Single-method generic interface whose get returns a value of type T.
 */
package com.belvovio.viewer.internal.reflection4;

public interface Supplier<T>
{
    T get();
}
