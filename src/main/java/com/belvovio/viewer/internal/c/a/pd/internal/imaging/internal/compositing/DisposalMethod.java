package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compositing;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Defines the disposal method. An underlying type corresponding to it is byte.
 */
public final class DisposalMethod extends EnumBase {
    /**
     * No disposal is performed.
     */
    public static final byte NONE = 0;
    /**
     * Disposal to the background.
     */
    public static final byte BACKGROUND = 0x01;
    /**
     * Disposal to the previous state.
     */
    public static final byte PREVIOUS = 0x2;

    static {
        // The builder already holds every constant by this point, because its constructor adds
        // them.
        register(new DisposalMethodBuilder());
    }

    /**
     * Initializes a new instance of the DisposalMethod class.
     */
    private DisposalMethod() {
    }

    private static final class DisposalMethodBuilder extends ConstantEnumBuilder {

        DisposalMethodBuilder() {
            super(DisposalMethod.class, Byte.class);
            // Each byte constant is widened to long for addConstant. The underlying type stays
            // byte, so new values must fit in a byte.
            addConstant("None", (long) NONE);
            addConstant("Background", (long) BACKGROUND);
            addConstant("Previous", (long) PREVIOUS);
        }
    }
}
