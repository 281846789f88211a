/*
 * Declares four profile flag bits, each a distinct power of two, and registers them with EnumBase
 * through a FlagsEnumInfo. Values can therefore be combined with bitwise OR; for example,
 * TRANSPARENCY | MEDIA_NEGATIVE is 1 | 4 = 5.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class ProfileFlags extends EnumBase {

    /**
     * Transparency.
     */
    public static final long TRANSPARENCY = 0x00000001;

    /**
     * Matte.
     */
    public static final long MATTE = 0x00000002;

    /**
     * MediaNegative.
     */
    public static final long MEDIA_NEGATIVE = 0x00000004;

    /**
     * MediaBlackAndWhite.
     */
    public static final long MEDIA_BLACK_AND_WHITE = 0x00000008;

    static {
        EnumBase.register(new EnumBase.FlagsEnumInfo(ProfileFlags.class, java.lang.Long.class) {
            {
                addConstant("Transparency", TRANSPARENCY);
                addConstant("Matte", MATTE);
                addConstant("MediaNegative", MEDIA_NEGATIVE);
                addConstant("MediaBlackAndWhite", MEDIA_BLACK_AND_WHITE);
            }
        });
    }

    /**
     * The private constructor keeps the type from being instantiated.
     */
    private ProfileFlags() {}
}
