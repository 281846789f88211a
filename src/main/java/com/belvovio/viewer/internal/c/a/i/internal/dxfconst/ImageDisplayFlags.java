/*
 * Defines short bit values and registers them with EnumBase as a flags enumeration, marked
 * FlagsAttribute2, under all-capitals names without separators.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class ImageDisplayFlags extends EnumBase {

    /**
     * The field is NONE_FLAG but its registered name is "NONE"; the other names likewise drop
     * underscores, e.g. SHOW_IMAGE registers as "SHOWIMAGE".
     */
    public static final short NONE_FLAG = 0;
    public static final short SHOW_IMAGE = 1;
    public static final short SHOW_IMAGE_WHEN_NOT_ALIGNED = 2;
    public static final short USE_CLIPPING_BOUNDARY = 4;
    /**
     * Each non-zero value is a single bit, so they combine: SHOW_IMAGE | TRANSPARENCY_ON is 1 + 8
     * = 9.
     */
    public static final short TRANSPARENCY_ON = 8;

    private ImageDisplayFlags() {
    }

    static {
        EnumBase.register(new Registration());
    }

    private static final class Registration extends FlagsEnumInfo {
        public Registration() {
            super(ImageDisplayFlags.class, Short.class);

            addConstant("NONE", NONE_FLAG);
            addConstant("SHOWIMAGE", SHOW_IMAGE);
            addConstant("SHOWIMAGEWHENNOTALIGNED", SHOW_IMAGE_WHEN_NOT_ALIGNED);
            addConstant("USECLIPPINGBOUNDARY", USE_CLIPPING_BOUNDARY);
            addConstant("TRANSPARENCYON", TRANSPARENCY_ON);
        }
    }
}
