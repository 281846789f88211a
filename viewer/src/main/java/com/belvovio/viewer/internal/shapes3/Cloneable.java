/*
 * A generic copy contract whose copy returns a T.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Cloneable<T> {
    T copy();
}
