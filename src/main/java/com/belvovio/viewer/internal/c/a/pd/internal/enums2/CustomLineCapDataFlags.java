/*
 * Declares two single-bit int flags that can be OR'd together, so both set gives 0x3. The
 * annotated class uses an EnumMember descriptor holding both names with Integer values, and the
 * static block registers it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class CustomLineCapDataFlags extends EnumBase {
    public static final int CustomLineCapDataFillPath = 0x00000001;
    /**
     * Any new flag here should take an unused bit, such as 0x4, so that masks stay decomposable.
     */
    public static final int CustomLineCapDataLinePath = 0x00000002;

    static {
        register(new CustomLineCapDataInfo());
    }

    private CustomLineCapDataFlags() {
    }

    private static final class CustomLineCapDataInfo extends EnumMember {

        CustomLineCapDataInfo() {
            super(CustomLineCapDataFlags.class, Integer.class);
            addConstant("CustomLineCapDataFillPath", CustomLineCapDataFillPath);
            addConstant("CustomLineCapDataLinePath", CustomLineCapDataLinePath);
        }
    }
}
