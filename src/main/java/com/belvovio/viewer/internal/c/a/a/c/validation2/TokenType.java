/*
 * A ForeignData subtype whose builtin code 32 getBuiltinName labels "Token".
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class TokenType extends ForeignData {
    @Override
    public int getBuiltinCode() {
        return 32;
    }
}
