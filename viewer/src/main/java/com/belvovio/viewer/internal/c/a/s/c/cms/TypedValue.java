/*
 * Holds an int type tag and a value; CmsSigner uses type 2 with a hex key identifier string.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

public final class TypedValue {
    private int type;
    private Object value;

    public TypedValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
