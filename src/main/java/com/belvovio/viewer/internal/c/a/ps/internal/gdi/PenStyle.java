package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies the type of pen shape to use for drawing lines and curves. 
 */
@ConstantsAttribute
final class PenStyle extends EnumBase {
    /**
     * Specifies a solid line.
     */
    public static final int solidStyle = 0x0;
    /**
     * Specifies a dashed line.
     */
    public static final int dashStyle = 0x1;
    /**
     * Specifies a dotted line.
     */
    public static final int dotStyle = 0x2;
    /**
     * Specifies a dash-dot line.
     */
    public static final int dashDotStyle = 0x3;
    /**
     * Specifies a dash-dot-dot line.
     */
    public static final int dashDotDotStyle = 0x4;
    /**
     * Specifies a null line.
     */
    public static final int nullStyle = 0x5;
    /**
     * Specifies a line inside a frame.
     */
    public static final int insideFrameStyle = 0x6;
    /**
     * Specifies a user-defined dash style.
     */
    public static final int userStyle = 0x7;
    /**
     * Specifies an alternate line style.
     */
    public static final int alternateStyle = 0x8;
    /**
     * Specifies a mask that can be used to extract all style information from the style bit field.
     */
    public static final int styleMask = 0xF;
    /**
     * Specifies end caps are round.
     */
    public static final int endCapRound = 0x0;
    /**
     * Specifies end caps are square using the endpoint of the stroke as the midpoint of the square.
     */
    public static final int endCapSquare = 0x100;
    /**
     * Specifies end caps are squared using the endpoint of the stroke as the endpoint of the cap.
     */
    public static final int endCapFlat = 0x200;
    /**
     * Specifies a mask that can be used to extract the end cap values from the style bit field.
     */
    public static final int endCapMask = 0xF00;
    /**
     * Specifies line joins use a rounded shape.
     */
    public static final int joinRound = 0x0;
    /**
     * Specifies line joins use a beveled shape.
     */
    public static final int joinBevel = 0x1000;
    /**
     * Specifies line joins use a sharp shape.
     */
    public static final int joinMiter = 0x2000;
    /**
     * Specifies a mask that can be used to extract the join type values from the style bit field.
     */
    public static final int joinMask = 0xF000;
    /**
     * Specifies a cosmetic line. Cosmetic lines are always 1 unit wide when transformed in world coordinates.
     */
    public static final int cosmetic = 0x0;
    /**
     * Specifies a geometric line. Geometric lines are scaled when transformed in world coordinates.
     */
    public static final int geometric = 0x10000;
    /**
     * Specifies a mask that can be used to extract the type values from the style bit field.
     */
    public static final int typeMask = 0xF0000;

    private PenStyle() {
    }

    static {
        EnumBase.register(new PenStyleValues());
    }

    /**
     * The style word packs four fields into separate nibbles: line style under styleMask 0xF, end
     * cap under endCapMask 0xF00, join under joinMask 0xF000 and pen type under typeMask 0xF0000.
     * For example, dashStyle | endCapFlat | joinMiter | geometric = 0x12201, and masking that with
     * joinMask gives 0x2000, which is joinMiter.
     */
    private static final class PenStyleValues extends EnumBase.FlagEntry {

        PenStyleValues() {
            super(PenStyle.class, Integer.class);
            addConstant("Solid", (long) solidStyle);
            // Line styles 0x1 to 0x8 are codes, not bits. dashDotStyle 0x3 shares a bit with
            // dashStyle 0x1, so compare (value & styleMask) by equality.
            addConstant("Dash", (long) dashStyle);
            addConstant("Dot", (long) dotStyle);
            addConstant("DashDot", (long) dashDotStyle);
            addConstant("DashDotDot", (long) dashDotDotStyle);
            addConstant("Null", (long) nullStyle);
            addConstant("InsideFrame", (long) insideFrameStyle);
            addConstant("UserStyle", (long) userStyle);
            addConstant("Alternate", (long) alternateStyle);
            addConstant("StyleMask", (long) styleMask);
            // endCapRound, joinRound, cosmetic and solidStyle are all 0, the value of a field
            // whose bits are clear. A bit test cannot detect them, so compare the masked field
            // with 0 instead.
            addConstant("EndCapRound", (long) endCapRound);
            addConstant("EndCapSquare", (long) endCapSquare);
            addConstant("EndCapFlat", (long) endCapFlat);
            addConstant("EndCapMask", (long) endCapMask);
            addConstant("JoinRound", (long) joinRound);
            addConstant("JoinBevel", (long) joinBevel);
            addConstant("JoinMiter", (long) joinMiter);
            addConstant("JoinMask", (long) joinMask);
            addConstant("Cosmetic", (long) cosmetic);
            addConstant("Geometric", (long) geometric);
            addConstant("TypeMask", (long) typeMask);
        };
    }

}
