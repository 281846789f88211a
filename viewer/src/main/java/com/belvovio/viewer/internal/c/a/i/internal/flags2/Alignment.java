/*
 * Value type wrapping an int code, with equality and hashing by code alone; six private constants
 * hold codes 0 to 5 and the constructor is private.
 */
package com.belvovio.viewer.internal.c.a.i.internal.flags2;

public final class Alignment {
    private static final  Alignment  ZERO = new Alignment( 0);
    private static final  Alignment  ONE = new Alignment( 1);
    private static final  Alignment  TWO = new Alignment( 2);
    private static final  Alignment  THREE = new Alignment( 3);
    private static final Alignment FOUR = new Alignment(4);
    private static final Alignment FIVE = new Alignment(5);

    private int code;

    private Alignment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The hash is the code itself, so equal instances hash alike.
     */
    public int hashCode() {
        return code;
    }

    public boolean equals(Object value) {
        if (!(value instanceof Alignment)) {
            return false;
        }

        return code == ((Alignment)value).code;
    }
}
