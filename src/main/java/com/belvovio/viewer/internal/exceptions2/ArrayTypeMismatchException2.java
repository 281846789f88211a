/*
 * Signals access to an array element through a type the array does not accept.
 */
package com.belvovio.viewer.internal.exceptions2;

public class ArrayTypeMismatchException2 extends SystemException2 {
    public ArrayTypeMismatchException2() {
        super("Attempted to access an element as a type incompatible with the array.");
    }

    public ArrayTypeMismatchException2(String message) {
        super(message);
    }
}
