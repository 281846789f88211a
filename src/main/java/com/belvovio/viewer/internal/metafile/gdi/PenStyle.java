package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
* Specifies the style, caps, and joins used for drawing lines that are one GDI unit thick or less. These
* values may be combined by using the bitwise OR operator.
*/
public final class PenStyle extends EnumBase
{
    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private PenStyle()
    {
    }

    /**
    * Cosmetic pen.
    */
    public static final short Cosmetic = 0x0000;

    /**
    * Endcap style is round.
    */
    public static final short EndcapRound = 0x0000;

    /**
    * Join style is round.
    */
    public static final short JoinRound = 0x0000;

    /**
    * Pen is solid.
    */
    public static final short Solid = 0x0000;

    /**
    * Pen is dashed.
    */
    public static final short Dash = 0x0001;

    /**
    * Pen is dotted.
    */
    public static final short Dot = 0x0002;

    /**
    * Pen has alternating dashes and dots.
    */
    public static final short Dashdot = 0x0003;

    /**
    * Pen has dash-dot-dot.
    */
    public static final short Dashdotdot = 0x0004;

    /**
    * Pen is invisible.
    */
    public static final short Null = 0x0005;

    /**
    * Pen is solid.
    */
    public static final short Insideframe = 0x0006;

    /**
    * Pen is user-defined style.
    */
    public static final short Userstyle = 0x0007;

    /**
    * Pen alternates drawn and empty units.
    */
    public static final short Alternate = 0x0008;

    /**
    * Endcap style is square.
    */
    public static final short EndcapSquare = 0x0100;

    /**
    * Endcap style is flat.
    */
    public static final short EndcapFlat = 0x0200;

    /**
    * Join style is bevel.
    */
    public static final short JoinBevel = 0x1000;

    /**
    * Join style is miter.
    */
    public static final short JoinMiter = 0x2000;

    /**
     * Mirrors each public field by name and value; a field added without a matching entry here is
     * unknown to the registry.
     */
    private static final class PenStyleEntries extends EnumBase.PlainEnumInfo
    {
        PenStyleEntries()
        {
            super(PenStyle.class, Short.class);
            // Cosmetic, EndcapRound, JoinRound and Solid all equal 0, the default of each bit
            // group, so a value of 0 alone does not say which name was meant.
            addConstant("Cosmetic", 0x0000);
            addConstant("EndcapRound", 0x0000);
            addConstant("JoinRound", 0x0000);
            addConstant("Solid", 0x0000);
            // Line styles 0 to 8 are plain values, not flags, so OR-ing two of them makes a third:
            // Dash | Dot gives 3, Dashdot. Only one style should be combined with one endcap and
            // one join, e.g. Dash | EndcapFlat | JoinMiter = 0x2201.
            addConstant("Dash", 0x0001);
            addConstant("Dot", 0x0002);
            addConstant("Dashdot", 0x0003);
            addConstant("Dashdotdot", 0x0004);
            addConstant("Null", 0x0005);
            addConstant("Insideframe", 0x0006);
            addConstant("Userstyle", 0x0007);
            addConstant("Alternate", 0x0008);
            addConstant("EndcapSquare", 0x0100);
            addConstant("EndcapFlat", 0x0200);
            addConstant("JoinBevel", 0x1000);
            addConstant("JoinMiter", 0x2000);
        }
    }

    /**
     * Runs once, when the class is initialized; reading the compile-time constants alone does not
     * trigger it.
     */
    static
    {
        EnumBase.register(new PenStyleEntries());
    }
}
