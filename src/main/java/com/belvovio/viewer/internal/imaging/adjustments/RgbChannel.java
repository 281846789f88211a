/*
 * Defines the int constants 0, 1 and 2 for the red, green and blue channels. A static initializer
 * registers them with EnumBase under the names Red, Green and Blue when the class loads, and the
 * private constructor prevents instances.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class RgbChannel extends EnumBase {

    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;

    private RgbChannel() {
    }

    static {
        EnumBase.register(new RgbChannel.RgbChannelRegistry());
    }

    private static final class RgbChannelRegistry extends EnumBase.PlainEnumInfo {

        RgbChannelRegistry() {
            super(RgbChannel.class, Integer.class);
            this.addConstant("Red", 0L);
            this.addConstant("Green", 1L);
            this.addConstant("Blue", 2L);
        }
    }

}
