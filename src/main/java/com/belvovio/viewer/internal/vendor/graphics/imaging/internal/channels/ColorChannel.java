/*
 * Defines the colour channels as plain int constants, with green first at 0 and a DIST slot at 4.
 * The static block passes register a registry that pairs each value with a display name, and the
 * private constructor blocks instances.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.channels;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorChannel extends EnumBase {
    public static final int GREEN = 0;
    public static final int RED = 1;
    public static final int BLUE = 2;
    public static final int ALPHA = 3;
    public static final int DIST = 4;

    static {
        register(new ColorChannelRegistry());
    }

    private ColorChannel() {
    }

    private final static class ColorChannelRegistry extends PlainEnumInfo {
        ColorChannelRegistry() {
            super(ColorChannel.class, Integer.class);

            addConstant("Green", GREEN);
            addConstant("Red", RED);
            addConstant("Blue", BLUE);
            addConstant("Alpha", ALPHA);
            addConstant("Dist", DIST);
        }
    }
}
