package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies which optional Pen data objects appear in an EMF+ record. A member of this enumeration might be
 * OR'ed with another member of this enumeration.
 */
public final class PenData extends EnumHelper {
    static {
        // Each member is a distinct single bit from 0x1 to 0x1000, so any OR'd combination splits
        // back uniquely. For example, 0x6 means StartCap plus EndCap. Bits above 0x1000 have no
        // name.
        register(new FlagsEnumInfo(PenData.class, Long.class) {
            {
                addValue("PenDataTransform", 0x1);
                addValue("PenDataStartCap", 0x2);
                addValue("PenDataEndCap", 0x4);
                addValue("PenDataJoin", 0x8);
                addValue("PenDataMiterLimit", 0x10);
                addValue("PenDataLineStyle", 0x20);
                addValue("PenDataDashedLineCap", 0x40);
                addValue("PenDataDashedLineOffset", 0x80);
                addValue("PenDataDashedLine", 0x100);
                addValue("PenDataNonCenter", 0x200);
                addValue("PenDataCompoundLine", 0x400);
                addValue("PenDataCustomStartCap", 0x800);
                addValue("PenDataCustomEndCap", 0x1000);
            }
        });
    }

    private PenData() {}
}
