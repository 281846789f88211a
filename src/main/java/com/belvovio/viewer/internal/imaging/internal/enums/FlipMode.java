/*
 * Supplies four shared FlipMode instances indexed 0 to 3 beside int constants of the same values,
 * and passes the class to registerEnum once they exist.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class FlipMode extends CssValue<FlipMode> {
    public FlipMode() {
    }

    protected FlipMode(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final FlipMode Item1 = new FlipMode(Value1);

    public static final int Value2 = 1;

    public static final FlipMode Item2 = new FlipMode(Value2);

    public static final int Value3 = 2;

    public static final FlipMode Item3 = new FlipMode(Value3);

    public static final int Value4 = 3;

    /**
     * Reading Item4 initializes the class, which builds all four Items and runs the registration
     * below; reading Value4 does not.
     */
    public static final FlipMode Item4 = new FlipMode(Value4);

    static {
        registerEnum(FlipMode.class);
    }

}
