package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compositing;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * 
 * Defines the combining behavior. <br>
 * This class cannot be inherited. An underlying type corresponding to it is
 * byte.
 */
public final class CompositeMode extends EnumBase {

    /**
     * The values must fit in a byte, the underlying type given to the builder.
     */
    public static final byte SOURCE = 0x00;
    public static final byte OVER = 0x01;

    static {
        CompositeModeBuilder builder = new CompositeModeBuilder();
        builder.addValue("Source", SOURCE);
        builder.addValue("Over", OVER);

        // All names are added to the builder before it is registered.
        register(builder);
    }

    /**
     * Initializes a new instance of the CompositeMode class.
     */
    private CompositeMode() {
    }

    private static final class CompositeModeBuilder extends ConstantEnumBuilder {

        CompositeModeBuilder() {
            super(CompositeMode.class, Byte.class);
        }

        /**
         * Takes an int so that callers can pass the byte constants without a cast.
         */
        void addValue(String name, int value) {
            super.addConstant(name, value);
        }
    }
}
