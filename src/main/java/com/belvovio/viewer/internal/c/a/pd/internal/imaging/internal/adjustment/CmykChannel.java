package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies the CMYK channel.
 */
public final class CmykChannel extends EnumBase {
    /**
     * The cyan channel.
     */
    public static final int CYAN = 0;
    /**
     * The magenta channel.
     */
    public static final int MAGENTA = 1;
    /**
     * The yellow channel.
     */
    public static final int YELLOW = 2;
    /**
     * The black channel.
     */
    public static final int BLACK = 3;

    private CmykChannel() {
        /** Suppress default constructor for noninstantiability */
    }

    private static final class CmykChannelRegistrar extends ConstantEnumBuilder {
        CmykChannelRegistrar() {
            // The registrar runs once when the class loads and binds each display name to the same
            // int as the constant above.
            super(CmykChannel.class, Integer.class);
            addConstant("Cyan", 0L);
            addConstant("Magenta", 1L);
            addConstant("Yellow", 2L);
            addConstant("Black", 3L);
        }
    }

    static {
        register(new CmykChannelRegistrar());
    }
}
