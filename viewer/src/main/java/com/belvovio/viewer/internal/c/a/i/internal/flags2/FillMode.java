/*
 * Four public instances with codes 1 to 4, compared and hashed by code; the private constructor
 * blocks creation outside the class even though the class is not final.
 */
package com.belvovio.viewer.internal.c.a.i.internal.flags2;

public class FillMode {
    public static final FillMode KIND_1 = new FillMode(1);
    public static final FillMode KIND_2 = new FillMode(2);
    public static final FillMode KIND_3 = new FillMode(3);
    public static final FillMode KIND_4 = new FillMode(4);

    private int code;

    private FillMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int hashCode() {
        return code;
    }

    /**
     * Null fails instanceof, so it returns false.
     */
    public boolean equals(Object value) {
        if (!(value instanceof FillMode)) {
            return false;
        }

        return code == ((FillMode)value).code;
    }
}
