/*
 * Gamut mapping intent codes are kept as int constants and registered with EnumBase through a
 * descriptor that extends EnumBase.EnumMember, with ConstantsAttribute on the class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class GamutMappingIntent extends EnumBase {
    /**
     * The four values are distinct single bits 1, 2, 4 and 8; the fields are declared in name
     * order, not value order.
     */
    public static final int ABS_COLORIMETRIC = 0x00000008;

    public static final int BUSINESS = 0x00000001;

    public static final int GRAPHICS = 0x00000002;

    public static final int IMAGES = 0x00000004;

    static {
        EnumBase.register(new GamutMappingIntentDescriptor());
    }

    private GamutMappingIntent() {
    }

    private static final class GamutMappingIntentDescriptor extends EnumBase.EnumMember {

        GamutMappingIntentDescriptor() {
            super(GamutMappingIntent.class, Integer.class);

            addConstant("LCS_GM_ABS_COLORIMETRIC", 0x00000008);
            addConstant("LCS_GM_BUSINESS", 0x00000001);
            addConstant("LCS_GM_GRAPHICS", 0x00000002);
            addConstant("LCS_GM_IMAGES", 0x00000004);
        }
    }
}
