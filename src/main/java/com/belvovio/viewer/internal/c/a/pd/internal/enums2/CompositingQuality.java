/*
 * Declares five byte-valued quality settings numbered 1 through 5. The nested builder records them
 * by field name with Byte as the value type, and the static block registers that builder when the
 * class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CompositingQuality extends EnumBase {
    /**
     * Numbering starts at 1, so the value 0 is not among the registered constants. A zero byte
     * therefore matches none of these names.
     */
    public static final byte CompositingQualityDefault = 1;
    public static final byte CompositingQualityHighSpeed = 2;
    public static final byte CompositingQualityHighQuality = 3;
    public static final byte CompositingQualityGammaCorrected = 4;
    public static final byte CompositingQualityAssumeLinear = 5;

    static {
        register(new CompositingQualityInfo());
    }


    private CompositingQuality() {
    }

    private static final class CompositingQualityInfo extends ConstantEnumBuilder {

        CompositingQualityInfo() {
            super(CompositingQuality.class, Byte.class);
            addConstant("CompositingQualityDefault", CompositingQualityDefault);
            addConstant("CompositingQualityHighSpeed", CompositingQualityHighSpeed);
            addConstant("CompositingQualityHighQuality", CompositingQualityHighQuality);
            addConstant("CompositingQualityGammaCorrected", CompositingQualityGammaCorrected);
            addConstant("CompositingQualityAssumeLinear", CompositingQualityAssumeLinear);
        }
    }
}
