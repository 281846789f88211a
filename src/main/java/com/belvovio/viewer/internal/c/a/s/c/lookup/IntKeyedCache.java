/*
 * Integer-keyed cache; the implicit no-argument constructor leaves the default null.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup;

public class IntKeyedCache<T> extends KeyedCache<Integer, T> {
}
