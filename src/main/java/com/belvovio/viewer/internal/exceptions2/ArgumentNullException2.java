/*
 * Specializes ArgumentException2 for null arguments; the two-string constructor takes the
 * parameter name first and the message second, the reverse of the parent's order.
 */
package com.belvovio.viewer.internal.exceptions2;

public class ArgumentNullException2 extends ArgumentException2 {
    public ArgumentNullException2() {
        super("Value cannot be null.");
    }

    public ArgumentNullException2(String paramName) {
        super("Value cannot be null.", paramName);
    }

    public ArgumentNullException2(String paramName, String message) {
        super(message, paramName);
    }
}
