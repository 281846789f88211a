/*
 * Holds integer codes for CCITT compression kinds and registers each name and value with EnumBase
 * in the static block. Codes are shared in pairs: fax3 and tiff4 are both 3, and fax4 and tiff6
 * are both 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Compression values for CCITT.
 */
public final class CcittCompression extends EnumBase {
    public static final int rle = 2;
    public static final int fax3 = 3;
    public static final int tiff4 = 3;
    public static final int fax4 = 4;
    public static final int tiff6 = 4;
    public static final int rleWide = 32771;

    static {
        EnumBase.register(new EnumBuilder(CcittCompression.class, Integer.class) {
            {
                add("CcittRle", 2L);
                add("CcittFax3", 3L);
                add("CcittTiff4", 3L);
                add("CcittFax4", 4L);
                add("CcittTiff6", 4L);
                add("CcittRleW", 32771L);
            }
        });
    }

    /**
     * Only the constants are used, so the class is never instantiated.
     */
    private CcittCompression() {
    }
}
