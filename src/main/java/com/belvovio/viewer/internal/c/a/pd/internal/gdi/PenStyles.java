package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.EnumMember;

/**
 * <p>Defines values used in determining the style of a pen object.</p>
 **/
@ConstantsAttribute
public final class PenStyles extends EnumBase
{

    /**
     * The fields below are compile-time constants, so they already hold their values when this
     * block registers them, even though they are declared after it.
     */
    static
    {
        EnumBase.register(new PenStyleConstants());
    }

    /**
     * Holds only constants; the private constructor keeps it from being instantiated.
     */
    private PenStyles() { }

    /**
     * <p>Cosmetic pen.</p>
     **/
    public static final int PS_COSMETIC = 0;

    /**
     * <p>Round ends.</p>
     **/
    public static final int PS_ENDCAP_ROUND = 0;

    /**
     * <p>Round joints.</p>
     **/
    public static final int PS_JOIN_ROUND = 0;

    /**
     * <p>Solid pen.</p>
     **/
    public static final int PS_SOLID = 0;

    /**
     * <p>Dashes only.</p>
     **/
    public static final int PS_DASH = PS_SOLID | 1;

    /**
     * <p>Dots only.</p>
     **/
    public static final int PS_DOT = PS_SOLID | 2;

    /**
     * <p>Alternating dashes and dots.</p>
     **/
    public static final int PS_DASHDOT = PS_SOLID | 3;

    /**
     * <p>Alternating dashes and double dots.</p>
     **/
    public static final int PS_DASHDOTDOT = PS_SOLID | 4;

    /**
     * <p>Null pen.</p>
     **/
    public static final int PS_NULL = PS_SOLID | 5;

    /**
     * <p>Solid pen; not necessarily physical width; colors will map to nearest physical Color.</p>
     **/
    public static final int PS_INSIDEFRAME = PS_SOLID | 6;

    /**
     * <p>User-defined style.</p>
     **/
    public static final int PS_USERSTYLE = PS_SOLID | 7;

    /**
     * <p>Every other pixel is set.</p>
     **/
    public static final int PS_ALTERNATE = PS_SOLID | 8;

    /**
     * <p>Square ends.</p>
     **/
    public static final int PS_ENDCAP_SQUARE = 0x00000100;

    /**
     * <p>Flat ends.</p>
     **/
    public static final int PS_ENDCAP_FLAT = 0x00000200;

    /**
     * <p>Bevel joints.</p>
     **/
    public static final int PS_JOIN_BEVEL = 0x00001000;

    /**
     * <p>Miter joints.</p>
     **/
    public static final int PS_JOIN_MITER = 0x00002000;

    /**
     * <p>Geometric pen.</p>
     **/
    public static final int PS_GEOMETRIC = 0x00010000;

    /**
     * <p>Mask selecting the line style bits.</p>
     **/
    public static final int StyleMask = 0x0000000F;

    /**
     * <p>Mask selecting the end cap bits.</p>
     **/
    public static final int EndCapMask = 0x00000F00;

    /**
     * <p>Mask selecting the joint bits.</p>
     **/
    public static final int JoinMask = 0x0000F000;

    /**
     * <p>Mask selecting the pen type bits.</p>
     **/
    public static final int TypeMask = 0x000F0000;

    /**
     * A pen style is built by OR-ing one value from each group: line style, end cap, join and pen
     * type. For example, PS_GEOMETRIC | PS_ENDCAP_FLAT | PS_JOIN_MITER | PS_DASH is 0x00012201.
     */
    private static final class PenStyleConstants extends EnumMember
    {
        PenStyleConstants()
        {
            super(PenStyles.class, Integer.class);
            // PS_COSMETIC, PS_ENDCAP_ROUND, PS_JOIN_ROUND and PS_SOLID are all 0. Each is the
            // default of its group, so find it by masking and comparing with 0, never by testing a
            // bit.
            addConstant("PS_COSMETIC", PS_COSMETIC);
            addConstant("PS_ENDCAP_ROUND", PS_ENDCAP_ROUND);
            addConstant("PS_JOIN_ROUND", PS_JOIN_ROUND);
            addConstant("PS_SOLID", PS_SOLID);
            addConstant("PS_DASH", PS_DASH);
            addConstant("PS_DOT", PS_DOT);
            addConstant("PS_DASHDOT", PS_DASHDOT);
            addConstant("PS_DASHDOTDOT", PS_DASHDOTDOT);
            addConstant("PS_NULL", PS_NULL);
            addConstant("PS_INSIDEFRAME", PS_INSIDEFRAME);
            addConstant("PS_USERSTYLE", PS_USERSTYLE);
            // Line styles run from 0 to 8, which stays inside StyleMask's 0 to 15 range.
            addConstant("PS_ALTERNATE", PS_ALTERNATE);
            addConstant("PS_ENDCAP_SQUARE", PS_ENDCAP_SQUARE);
            addConstant("PS_ENDCAP_FLAT", PS_ENDCAP_FLAT);
            addConstant("PS_JOIN_BEVEL", PS_JOIN_BEVEL);
            addConstant("PS_JOIN_MITER", PS_JOIN_MITER);
            addConstant("PS_GEOMETRIC", PS_GEOMETRIC);
            // The masks split a combined style. For 0x00012201, & StyleMask gives 1 (PS_DASH), &
            // EndCapMask gives 0x200, & JoinMask gives 0x2000 and & TypeMask gives 0x10000.
            addConstant("StyleMask", StyleMask);
            addConstant("EndCapMask", EndCapMask);
            addConstant("JoinMask", JoinMask);
            addConstant("TypeMask", TypeMask);
        }
    }
}
