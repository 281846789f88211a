/*
 * Five int constants number the cyan, magenta, yellow and black channels 0 to 3, with LAST_CHANNEL
 * as 4, one past the last.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ColorChannel {
    public static final int CYAN = 0;
    public static final int MAGENTA = 1;
    public static final int YELLOW = 2;
    public static final int BLACK = 3;
    public static final int LAST_CHANNEL = 4;

    static {
        // Registers the names ColorChannelC through ColorChannelLast with EnumBase under values 0
        // to 4, the same as the constants above.
        EnumBase.register(new EnumBase.EnumBuilder(ColorChannel.class, Integer.class) {
            {
                add("ColorChannelC", 0L);
                add("ColorChannelM", 1L);
                add("ColorChannelY", 2L);
                add("ColorChannelK", 3L);
                add("ColorChannelLast", 4L);
            }
        });
    }
}
