/*
 * Declares two bit flags for custom line cap data and registers them as a flags enumeration when
 * the class initializes.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class CustomLineCapDataFlags extends EnumBase {
    /**
     * The two flags occupy separate bits, so a value of 3 means both fill and line path data are
     * present, and 0 means neither is.
     */
    public static final int customLineCapDataFillPath = 1;
    public static final int customLineCapDataLinePath = 2;

    static {
        register(new CustomLineCapDataFlagsRegistration());
    }

    private CustomLineCapDataFlags() {
    }

    private static final class CustomLineCapDataFlagsRegistration extends FlagsEnumInfo {
        CustomLineCapDataFlagsRegistration() {
            super(CustomLineCapDataFlags.class, Integer.class);
            addConstant("CustomLineCapDataFillPath", 1L);
            addConstant("CustomLineCapDataLinePath", 2L);
        }
    }
}
