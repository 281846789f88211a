/*
 * Bit flags for media attributes; each constant is a distinct power of two, so values can be
 * combined with bitwise OR and tested with AND. The static block registers every constant with
 * EnumBase under a display name, with Long as the value type, and the private constructor keeps
 * the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class MediaFlags extends EnumBase {
    public final static long TRANSPARENCY = 0x00000001;
    public final static long MATTE = 0x00000002;
    public final static long MEDIA_NEGATIVE = 0x00000004;
    public final static long MEDIA_BLACK_AND_WHITE = 0x00000008;

    private MediaFlags() {
    }

    static {
        EnumBase.register(new EnumBase.EnumInfo(MediaFlags.class, Long.class) {
            {
                addValue("Transparency", TRANSPARENCY);
                addValue("Matte", MATTE);
                addValue("MediaNegative", MEDIA_NEGATIVE);
                addValue("MediaBlackAndWhite", MEDIA_BLACK_AND_WHITE);
            }
        });
    }
}
