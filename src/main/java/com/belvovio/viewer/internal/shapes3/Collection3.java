/*
 * Collection3 joins an enumerable sequence of T with a countable contract and is the base of this
 * package's collections.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Collection3<T> extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<T>, com.belvovio.viewer.internal.c.a.s.connector.Countable {
}
