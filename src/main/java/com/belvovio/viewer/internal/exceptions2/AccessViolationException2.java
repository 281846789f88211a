/*
 * Signals an attempt to read or write protected memory, with a fixed default message or a
 * caller-supplied one.
 */
package com.belvovio.viewer.internal.exceptions2;

public class AccessViolationException2 extends SystemException2 {
    public AccessViolationException2() {
        super("Attempted to read or write protected memory. This is often an indication that other memory is " +
                "corrupt.");
    }

    public AccessViolationException2(String message) {
        super(message);
    }
}
