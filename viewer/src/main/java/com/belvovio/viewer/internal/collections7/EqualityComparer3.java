/*
 * Typed and untyped equality and hash methods for comparing values of T.
 */
package com.belvovio.viewer.internal.collections7;

public interface EqualityComparer3<T> {

    boolean equals3(T r, T s);

    int getHashCode(T r);

    boolean equalsUntyped(Object r, Object s);

    int hashCodeUntyped(Object r);
}
