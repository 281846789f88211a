/*
 * Declares int text-alignment values and registers them with EnumBase through a nested EnumMember
 * subclass. Several names share a value: noUpdateCp, left and top are all 0, horizontal equals
 * center (6), and vertical equals baseline (24).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class TextAlignment extends EnumBase {

    private TextAlignment() {
    }

    static {
        EnumBase.register(new TextAlignmentConstants());
    }

    public static final int noUpdateCp = 0;

    public static final int left = 0;

    public static final int top = 0;

    /**
     * updateCp (1) uses the lowest bit, which none of the horizontal or vertical values use.
     */
    public static final int updateCp = 1;

    /**
     * center (6) includes right's bit 2, and baseline (24) includes bottom's bit 8, so these
     * values overlap rather than being single independent bits.
     */
    public static final int right = 2;

    public static final int center = 6;

    public static final int bottom = 8;

    public static final int baseline = 24;

    public static final int rtlReading = 256;

    /**
     * ANDing an alignment with horizontal (6) leaves 0, 2 or 6, and ANDing with vertical (24)
     * leaves 0, 8 or 24. For example, for 27 (updateCp | right | baseline), 27 & 6 = 2, 27 & 24 =
     * 24 and 27 & 1 = 1.
     */
    public static final int horizontal = 0x0006;

    public static final int vertical = 0x0018;

    private static final class TextAlignmentConstants extends EnumMember {

        TextAlignmentConstants() {
            super(TextAlignment.class, Integer.class);
            // Noupdatecp, Left and Top are all registered with 0, so the value 0 does not single
            // out one name.
            addConstant("Noupdatecp", 0L);
            addConstant("Left", 0L);
            addConstant("Top", 0L);
            addConstant("Updatecp", 1L);
            addConstant("Right", 2L);
            addConstant("Center", 6L);
            addConstant("Bottom", 8L);
            addConstant("Baseline", 24L);
            addConstant("Rtlreading", 256L);
            addConstant("Horizontal", 0x0006L);
            addConstant("Vertical", 0x0018L);
        }
    }

}
