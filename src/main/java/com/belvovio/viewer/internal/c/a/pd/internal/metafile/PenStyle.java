/*
 * Packed pen style codes in four-bit fields: the line style sits in the low bits under StyleMask,
 * the end cap under EndCapMask, the line join under JoinMask and the pen type under TypeMask. A
 * style value is read by ANDing it with a mask and comparing the result with a member of that
 * field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class PenStyle extends EnumBase {

    /**
     * Solid, EndCapRound, JoinRound and Cosmetic are 0, so each is the default of its field and is
     * found only by comparing the masked field with 0.
     */
    public static final int Solid = 0;
    public static final int Dash = 1;
    public static final int Dot = 2;
    public static final int DashDot = 3;
    public static final int DashDotDot = 4;
    public static final int Null = 5;
    public static final int InsideFrame = 6;
    public static final int UserStyle = 7;
    public static final int Alternate = 8;
    public static final int StyleMask = 15;
    public static final int EndCapRound = 0;
    public static final int EndCapSquare = 256;
    public static final int EndCapFlat = 512;
    public static final int EndCapMask = 3840;
    public static final int JoinRound = 0;
    public static final int JoinBevel = 4096;
    public static final int JoinMiter = 8192;
    public static final int JoinMask = 61440;
    public static final int Cosmetic = 0;
    /**
     * For example, Dash | EndCapFlat | JoinMiter | Geometric is 1 + 512 + 8192 + 65536 = 74241.
     * Then 74241 & StyleMask is 1 (Dash), 74241 & EndCapMask is 512 (EndCapFlat) and 74241 &
     * JoinMask is 8192 (JoinMiter).
     */
    public static final int Geometric = 65536;
    public static final int TypeMask = 983040;

    static {
        register(new FlagsBuilder(PenStyle.class, Integer.class) {
            {
                this.addValue("Solid", 0L);
                this.addValue("Dash", 1L);
                this.addValue("Dot", 2L);
                this.addValue("DashDot", 3L);
                this.addValue("DashDotDot", 4L);
                this.addValue("Null", 5L);
                this.addValue("InsideFrame", 6L);
                this.addValue("UserStyle", 7L);
                this.addValue("Alternate", 8L);
                this.addValue("StyleMask", 15L);
                this.addValue("EndCapRound", 0L);
                this.addValue("EndCapSquare", 256L);
                this.addValue("EndCapFlat", 512L);
                this.addValue("EndCapMask", 3840L);
                this.addValue("JoinRound", 0L);
                this.addValue("JoinBevel", 4096L);
                this.addValue("JoinMiter", 8192L);
                this.addValue("JoinMask", 61440L);
                this.addValue("Cosmetic", 0L);
                this.addValue("Geometric", 65536L);
                this.addValue("TypeMask", 983040L);
            }
        });
    }

    // This class cannot be instantiated
    private PenStyle() {
    }

}
