/*
 * Defines the three forward-DCT choices as int constants. It registers them with EnumBase when the
 * class loads, so each value is paired with a name. The private constructor keeps the class from
 * being instantiated elsewhere.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.encoder;

import com.belvovio.viewer.internal.c.a.ps.runtime.EnumBase;

/// <summary>
/// Discrete cosine transform algorithm.
/// </summary>
public final class DctMethod extends EnumBase {

    /**
     *  Fast forward DCT.
     */
    public static final int FAST = 0;

    /**
     * Slow forward DCT.
     */
    public static final int SLOW = 1;

    /**
     * Floating-point forward DCT.
     */
    public static final int FLOAT = 2;

    static {
        // Runs once, when the class is first initialized.
        register(new DctMethodInfo());
    }

    private DctMethod() {
    }

    /**
     * Declares DctMethod's constants as Integer-valued and gives each one the name it is
     * registered under.
     */
    private static final class DctMethodInfo extends ConstantEntry {
        DctMethodInfo() {
            super(DctMethod.class, Integer.class);
            addConstant("Fast", DctMethod.FAST);
            addConstant("Slow", DctMethod.SLOW);
            addConstant("Float", DctMethod.FLOAT);
        }
    }

}
