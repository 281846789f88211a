/*
 * Defines compositing quality codes as byte constants and registers them, with Byte as the
 * underlying type, when the class is initialized.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Contains members that specify the quality of compositing. Affects the appearance of composited images.
// </summary>
public final class CompositingQuality extends EnumBase {

    /**
     * Codes start at 1, not 0. No constant is defined for 0, so a zero byte matches none of these
     * names.
     */
    public static final byte compositingQualityDefault = 1;
    public static final byte compositingQualityHighSpeed = 2;
    public static final byte compositingQualityHighQuality = 3;
    public static final byte compositingQualityGammaCorrected = 4;
    public static final byte compositingQualityAssumeLinear = 5;

    static {
        register(new CompositingQualityRegistration());
    }

    private CompositingQuality() {
    }

    private static final class CompositingQualityRegistration extends PlainEnumInfo {
        CompositingQualityRegistration() {
            // Registration repeats the five codes 1 to 5 under their capitalized names; keep it
            // aligned with the fields above.
            super(CompositingQuality.class, Byte.class);
            addConstant("CompositingQualityDefault", 1L);
            addConstant("CompositingQualityHighSpeed", 2L);
            addConstant("CompositingQualityHighQuality", 3L);
            addConstant("CompositingQualityGammaCorrected", 4L);
            addConstant("CompositingQualityAssumeLinear", 5L);
        }
    }
}
