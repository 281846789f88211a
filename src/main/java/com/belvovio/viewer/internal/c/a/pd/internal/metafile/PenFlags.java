/*
 * Bit flags that record which pen properties are present, one distinct power of two per member
 * from 1 up to 4096; Default, at 0, has no bit set. The static block registers the same names and
 * values through FlagsBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class PenFlags extends EnumBase {

    /**
     * Default is 0, so a bitwise test cannot find it: x & Default is always 0, and x == Default is
     * the check.
     */
    public static final int Default = 0;
    /**
     * For example, Matrix | DashPattern | CustomEndCap is 1 + 256 + 4096 = 4353, and 4353 &
     * DashPattern is 256, so the dash pattern is marked present.
     */
    public static final int Matrix = 1;
    public static final int StartCap = 2;
    public static final int EndCap = 4;
    public static final int LineJoin = 8;
    public static final int MiterLimit = 16;
    public static final int LineStyle = 32;
    public static final int DashCap = 64;
    public static final int DashOffset = 128;
    public static final int DashPattern = 256;
    public static final int Alignment = 512;
    public static final int CompoundArray = 1024;
    public static final int CustomStartCap = 2048;
    public static final int CustomEndCap = 4096;

    static {
        register(new FlagsBuilder(PenFlags.class, Integer.class) {
            {
                this.addValue("Default", 0L);
                this.addValue("Matrix", 1L);
                this.addValue("StartCap", 2L);
                this.addValue("EndCap", 4L);
                this.addValue("LineJoin", 8L);
                this.addValue("MiterLimit", 16L);
                this.addValue("LineStyle", 32L);
                this.addValue("DashCap", 64L);
                this.addValue("DashOffset", 128L);
                this.addValue("DashPattern", 256L);
                this.addValue("Alignment", 512L);
                this.addValue("CompoundArray", 1024L);
                this.addValue("CustomStartCap", 2048L);
                this.addValue("CustomEndCap", 4096L);
            }
        });
    }

    // This class cannot be instantiated
    private PenFlags() {
    }

}
