package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Enumeration for visibility mode.
 */
public final class Visibility extends EnumBase {

    /**
     * None, Show and Hide are registered by name below so EnumBase can map them to and from 0, 1
     * and 2.
     */
    public static final int None = 0;

    public static final int Show = 1;

    public static final int Hide = 2;

    /**
     * Registers the constants of {@link Visibility}.
     */
    private static final class VisibilityRegistrar extends ConstantEnumBuilder {

        /**
         * Initializes a new instance of the {@link VisibilityRegistrar} class.
         */
        VisibilityRegistrar() {
            super(Visibility.class, Integer.class);
            addConstant("None", None);
            addConstant("Show", Show);
            addConstant("Hide", Hide);
        }
    }

    static {
        register(new VisibilityRegistrar());
    }

    /**
     * Private so the class is only a holder for its constants.
     */
    private Visibility() {
    }
}
