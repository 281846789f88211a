/*
 * Defines integer codes 0 to 3 for the alpha, red, green and blue channels, and registers an
 * EnumBase descriptor that gives the same four values the names Alpha, Red, Green and Blue.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.sync.EnumBase;

final class ColorChannel extends EnumBase {
    public static final int ALPHA = 0;
    public static final int RED = 1;
    public static final int GREEN = 2;
    public static final int BLUE = 3;

    static {
        // Runs once, when the class is first initialized.
        EnumBase.register(new ColorChannel.ChannelDescriptor());
    }

    /**
     * Only the constants are used, so no instances are created.
     */
    private ColorChannel() {}

    private static final class ChannelDescriptor extends EnumBase.Descriptor {
        ChannelDescriptor() {
            super(ColorChannel.class, Integer.class);
            addConstant("Alpha", 0L);
            addConstant("Red", 1L);
            addConstant("Green", 2L);
            addConstant("Blue", 3L);
        }
    }
}
