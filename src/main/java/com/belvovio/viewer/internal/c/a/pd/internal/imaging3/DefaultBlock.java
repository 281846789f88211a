/*
 * Registers six names for four integer values with EnumBase; the private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class DefaultBlock extends EnumBase {
    public static final int CCITT_FAX3 = 3;
    public static final int CCITT_FAX4 = 4;
    public static final int CCITT_RLE = 2;
    public static final int CCITT_RLE_W = 32771;
    public static final int CCITT_TIFF4 = 3;
    public static final int CCITT_TIFF6 = 4;

    private DefaultBlock() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(DefaultBlock.class, Integer.class) {
            {
                addValue("CcittRle", 2L);
                addValue("CcittFax3", 3L);
                // CcittTiff4 shares 3 with CcittFax3, and CcittTiff6 shares 4 with CcittFax4, so a
                // value alone does not tell these names apart.
                addValue("CcittTiff4", 3L);
                addValue("CcittFax4", 4L);
                addValue("CcittTiff6", 4L);
                addValue("CcittRleW", 32771L);
            }
        });
    }
}
