/*
 * Packed text alignment flags: the 1 bit chooses whether the current position is updated,
 * Horizontal masks the left, right or center choice, Vertical masks top, bottom or baseline, and
 * the 256 bit marks right-to-left reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class TextAlignment extends EnumBase {

    public static final int NoUpdateCP = 0;
    public static final int UpdateCP = 1;
    public static final int Left = 0;
    public static final int Right = 2;
    public static final int Center = 6;
    public static final int Top = 0;
    public static final int Bottom = 8;
    public static final int Baseline = 24;
    public static final int RtlReading = 256;
    /**
     * Center (6) includes the Right bit and Baseline (24) includes the Bottom bit, so test by
     * masking and comparing: Baseline | UpdateCP is 25, 25 & Vertical is 24 (Baseline), while 25 &
     * Bottom is also nonzero.
     */
    public static final int Horizontal = 6;
    public static final int Vertical = 24;

    static {
        register(new FlagsBuilder(TextAlignment.class, Integer.class) {
            {
                this.addValue("NoUpdateCP", 0L);
                this.addValue("UpdateCP", 1L);
                this.addValue("Left", 0L);
                this.addValue("Right", 2L);
                this.addValue("Center", 6L);
                this.addValue("Top", 0L);
                this.addValue("Bottom", 8L);
                this.addValue("Baseline", 24L);
                this.addValue("RtlReading", 256L);
                this.addValue("Horizontal", 6L);
                this.addValue("Vertical", 24L);
            }
        });
    }

    // This class cannot be instantiated
    private TextAlignment() {
    }

}
