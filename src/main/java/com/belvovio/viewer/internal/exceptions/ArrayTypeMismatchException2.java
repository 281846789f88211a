/*
 * Signals an element used as a type the array cannot hold, with a default message or one the
 * caller gives.
 */
package com.belvovio.viewer.internal.exceptions;

public class ArrayTypeMismatchException2 extends SystemException2
{
    public ArrayTypeMismatchException2()
    {
        super("Attempted to access an element as a type incompatible with the array.");
    }

    public ArrayTypeMismatchException2(String message)
    {
        super(message);
    }
}
