/*
 * Declares one conversion from a value of type T into a Node3, for subclasses to implement.
 */
package com.belvovio.viewer.internal.layout6;

abstract class Converter<T> {
    public abstract Node3 convert(T value);
}
