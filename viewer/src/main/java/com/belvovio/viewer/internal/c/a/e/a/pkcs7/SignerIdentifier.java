/*
 * Carries an identifier type and its value. Type 1 holds a StringPair of issuer and serial; type 2
 * holds a hex key-identifier string.
 */
package com.belvovio.viewer.internal.c.a.e.a.pkcs7;

public final class SignerIdentifier {
    private int type;
    private Object value;

    public SignerIdentifier(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
