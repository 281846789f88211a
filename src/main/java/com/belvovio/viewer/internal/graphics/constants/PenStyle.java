package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Defines the cosmetic pen styles and constants.
 */
@FlagsAttribute2
public final class PenStyle extends EnumBase {

    /**
     * A pen is cosmetic if the width is 1 device unit. If the width is greater than 1 device unit,
     * the pen is geometric and the width of the pen is that specified in the low-order byte of the field.
     */
    public static final int COSMETIC = 0;

    /**
     * Line ending style: Round
     */
    public static final int ENDCAP_ROUND = 0;

    /**
     * Line ending style: Join Round
     */
    public static final int JOIN_ROUND = 0;

    /**
     * A solid pen
     */
    public static final int SOLID = 0;

    /**
     * A dashed pen
     */
    public static final int DASH = 1;

    /**
     * A dotted pen
     */
    public static final int DOT = 2;

    /**
     * A pen with alternating dashes and dots
     */
    public static final int DASHDOT = 3;

    /**
     * A pen with alternating dashes and double dots
     */
    public static final int DASHDOTDOT = 4;

    /**
     * A pen with no lines
     */
    public static final int NULL = 5;

    /**
     * A pen with a solid line
     */
    public static final int INSIDEFRAME = 6;

    /**
     * A user-defined style
     */
    public static final int USERSTYLE = 7;

    /**
     * A pen with alternating pixels
     */
    public static final int ALTERNATE = 8;

    /**
     * Line ending style: Square
     */
    public static final int ENDCAP_SQUARE = 256;

    /**
     * 	Line ending style: Flat
     */
    public static final int ENDCAP_FLAT = 512;

    /**
     * Line joining style: Bevelled
     */
    public static final int JOIN_BEVEL = 4096;

    /**
     * Line joining style: Mitered
     */
    public static final int JOIN_MITER = 8192;

    /**
     * A geometric and decorative pen. This flag is required for a pen to use a user - defined style
     */
    public static final int GEOMETRIC = 65536;

    /**
     * {@link #SOLID}, {@link #DASH}, {@link #DOT}, {@link #DASHDOT}, {@link #DASHDOTDOT}, {@link #NULL}, {@link #INSIDEFRAME}, {@link #USERSTYLE}, {@link #ALTERNATE}.
     */
    public static final int STYLE_MASK = 15;
    /**
     * {@link #ENDCAP_ROUND}, {@link #ENDCAP_SQUARE}, {@link #ENDCAP_FLAT}.
     */
    public static final int END_CAP_MASK = 3840;
    /**
     * {@link #JOIN_ROUND}, {@link #JOIN_BEVEL}, {@link #JOIN_MITER}
     */
    public static final int JOIN_MASK = 61440;
    /**
     * {@link #COSMETIC} or {@link #GEOMETRIC}
     */
    public static final int TYPE_MASK = 983040;

    /**
     * No instances are made; the values are combined as int bit fields.
     */
    private PenStyle() {
    }

    static {
        EnumBase.register(new PenStyleRegistry());
    }

    private static final class PenStyleRegistry extends FlagsEnumInfo {
        PenStyleRegistry() {
            super(PenStyle.class, Integer.class);
            // COSMETIC, ENDCAP_ROUND, JOIN_ROUND and SOLID are all 0, the default of their own
            // field. A bit test cannot detect them; check instead that the masked field equals 0.
            this.addConstant("PS_COSMETIC", 0L);
            this.addConstant("PS_ENDCAP_ROUND", 0L);
            this.addConstant("PS_JOIN_ROUND", 0L);
            this.addConstant("PS_SOLID", 0L);
            // Style values 0 to 8 form an enumeration in the low nibble, not separate bits.
            // DASHDOT (3) equals DASH | DOT, so compare style & STYLE_MASK with a value rather
            // than testing single bits.
            this.addConstant("PS_DASH", 1L);
            this.addConstant("PS_DOT", 2L);
            this.addConstant("PS_DASHDOT", 3L);
            this.addConstant("PS_DASHDOTDOT", 4L);
            this.addConstant("PS_NULL", 5L);
            this.addConstant("PS_INSIDEFRAME", 6L);
            this.addConstant("PS_USERSTYLE", 7L);
            this.addConstant("PS_ALTERNATE", 8L);
            this.addConstant("PS_ENDCAP_SQUARE", 256L);
            this.addConstant("PS_ENDCAP_FLAT", 512L);
            this.addConstant("PS_JOIN_BEVEL", 4096L);
            this.addConstant("PS_JOIN_MITER", 8192L);
            this.addConstant("PS_GEOMETRIC", 65536L);
            // Each mask covers one nibble: 0xF, 0xF00, 0xF000 and 0xF0000. For example, GEOMETRIC
            // | JOIN_MITER | ENDCAP_FLAT | DASH = 65536 + 8192 + 512 + 1 = 74241, and the masks
            // split it back into 1, 512, 8192 and 65536.
            this.addConstant("StyleMask", 15L);
            this.addConstant("EndCapMask", 3840L);
            this.addConstant("JoinMask", 61440L);
            this.addConstant("TypeMask", 983040L);
        }
    }
}
