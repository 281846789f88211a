/*
 * Font flag bytes are registered with EnumBase through a descriptor that extends
 * EnumBase.EnumMember, and the class carries ConstantsAttribute. Apart from DEFAULT, each value is
 * a distinct single bit (1, 2, 16, 32, 64, 128), so OR-ing several never makes two flags overlap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class FontFlags extends EnumBase {
    public static final byte DEFAULT = (byte) 0;

    static {
        EnumBase.register(new FontFlagsDescriptor());
    }

    public static final byte CHARACTER = (byte) 1;

    public static final byte STROKE = (byte) 2;

    public static final byte LH_ANGLES = (byte) 16;

    public static final byte TT_ALWAYS = (byte) 32;

    public static final byte DFA_DISABLE = (byte) 64;


    /**
     * (byte) 128 is -128 as a Java byte.
     */
    public static final byte EMBEDDED = (byte) 128;

    private FontFlags() {
    }

    private static final class FontFlagsDescriptor extends EnumBase.EnumMember {

        FontFlagsDescriptor() {
            super(FontFlags.class, Byte.class);

            addConstant("Default", DEFAULT);
            addConstant("Character", CHARACTER);
            addConstant("Stroke", STROKE);
            addConstant("LhAngles", LH_ANGLES);
            addConstant("TtAlways", TT_ALWAYS);
            addConstant("DfaDisable", DFA_DISABLE);
            addConstant("Embedded", EMBEDDED);
        }
    }
}
