/*
 * Supplies four shared Justification instances indexed 0 to 3, with matching int constants, and
 * passes the class to registerEnum after they exist.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Justification extends CssValue<Justification> {

    protected Justification() {
    }

    protected Justification(int index) {
        super(index);
    }

    /**
     * Callers get this compile-time constant inlined, so reading it does not initialize this class
     * or run the registration.
     */
    public static final int Value1 = 0;

    public static final Justification Item1 = new Justification(Value1);

    public static final int Value2 = 1;

    public static final Justification Item2 = new Justification(Value2);

    public static final int Value3 = 2;

    public static final Justification Item3 = new Justification(Value3);

    public static final int Value4 = 3;

    public static final Justification Item4 = new Justification(Value4);

    static {
        registerEnum(Justification.class);
    }

}
