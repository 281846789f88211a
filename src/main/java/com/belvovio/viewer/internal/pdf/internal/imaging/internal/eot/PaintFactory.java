/*
 * Integer version constants that ObjectType maps raw header words to, with UNKNOWN as 0 for words
 * it does not recognise.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.eot;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Header versions recognized by {@link ObjectType}.
 */
public final class PaintFactory extends EnumBase {
    /**
     * Not recognized.
     */
    public static final int UNKNOWN = 0;

    /**
     * Version 1.0.
     */
    public static final int VERSION_10 = 1;

    /**
     * Version 2.1.
     */
    public static final int VERSION_21 = 2;

    /**
     * Version 2.2.
     */
    public static final int VERSION_22 = 3;

    /**
     * No instances are created; only the static constants are used.
     */
    private PaintFactory() {
    }

    static {
        // When the class loads, each constant is registered under a display name with the EnumBase
        // machinery.
        register(new ConstantEnumBuilder(PaintFactory.class, Integer.class) {
            {
                addConstant("Unknown", UNKNOWN);
                addConstant("Version10", VERSION_10);
                addConstant("Version21", VERSION_21);
                addConstant("Version22", VERSION_22);
            }
        });
    }
}
