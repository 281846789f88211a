/*
 * Declares a generic class whose body is empty: it has no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

public class Box<T> {
}
