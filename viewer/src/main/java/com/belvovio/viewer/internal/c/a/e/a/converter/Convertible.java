/*
 * Single-method contract for objects that carry out a conversion when convert is called.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

public interface Convertible {
    void convert();
}
