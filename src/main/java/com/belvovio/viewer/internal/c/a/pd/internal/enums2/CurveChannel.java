/*
 * Declares four int channel selectors, 0 through 3. The nested builder lists them under their
 * field names with Integer as the value type, and the static block registers it during class
 * initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CurveChannel extends EnumBase {
    /**
     * The value 0 is the all-channels choice, and 1 to 3 each name one channel.
     */
    public static final int CurveChannelAll = 0;
    public static final int CurveChannelRed = 1;
    public static final int CurveChannelGreen = 2;
    public static final int CurveChannelBlue = 3;


    static {
        register(new CurveChannelInfo());
    }

    private CurveChannel() {
    }

    private static final class CurveChannelInfo extends ConstantEnumBuilder {

        CurveChannelInfo() {
            super(CurveChannel.class, Integer.class);
            addConstant("CurveChannelAll", CurveChannelAll);
            addConstant("CurveChannelRed", CurveChannelRed);
            addConstant("CurveChannelGreen", CurveChannelGreen);
            addConstant("CurveChannelBlue", CurveChannelBlue);
        }
    }
}
