/*
 * Signals denied field access, adding a no-argument default that its MemberAccessException parent
 * lacks.
 */
package com.belvovio.viewer.internal.exceptions2;

public class FieldAccessException2 extends MemberAccessException {
    public FieldAccessException2() {
        super("The caller does not have permission to access this field.");
    }

    public FieldAccessException2(String message) {
        super(message);
    }
}
