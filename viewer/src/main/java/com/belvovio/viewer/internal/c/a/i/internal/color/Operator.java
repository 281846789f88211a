/*
 * Wraps an int code. ONE, TWO and THREE are shared instances for codes 1 to 3, and since equals is
 * not overridden, instances compare by identity.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

public final class Operator {
    public static final Operator ONE = new Operator(1);
    public static final Operator TWO = new Operator(2);
    public static final Operator THREE = new Operator(3);
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    private int code;

    public int getCode() {
        return this.code;
    }

    public Operator(int code) {
        this.code = code;
    }
}
