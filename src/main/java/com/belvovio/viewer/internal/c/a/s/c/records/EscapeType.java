/*
 * Registers with EnumHelper a name for each escape code from 0x00 to 0x16, so getNameOf can turn a
 * numeric code such as EscapePathRecord's into text. The class only holds that registration and
 * cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 Escape types.
 */
public final class EscapeType
        extends EnumHelper {
    static {
        // Registration runs in the static initializer, so the names exist only after this class
        // has been initialized.
        EnumHelper.register(new SimpleEnumInfo(EscapeType.class, Integer.class) {
            {
                // The codes are consecutive, and the largest, 0x16, still fits in the 5 bits that
                // EscapePathRecord.encode keeps.
                this.addValue("EscapeExtension", 0x00);

                this.addValue("EscapeAngleEllipseTo", 0x01);

                this.addValue("EscapeAngleEllipse", 0x02);

                this.addValue("EscapeArcTo", 0x03);

                this.addValue("EscapeArc", 0x04);

                this.addValue("EscapeClockwiseArcTo", 0x05);

                this.addValue("EscapeClockwiseArc", 0x06);

                this.addValue("EscapeEllipticalQuadrantX", 0x07);

                this.addValue("EscapeEllipticalQuadrantY", 0x08);

                this.addValue("EscapeQuadraticBezier", 0x09);

                this.addValue("EscapeNoFill", 0x0A);

                this.addValue("EscapeNoLine", 0x0B);

                this.addValue("EscapeAutoLine", 0x0C);

                this.addValue("EscapeAutoCurve", 0x0D);

                this.addValue("EscapeCornerLine", 0x0E);

                this.addValue("EscapeCornerCurve", 0x0F);

                this.addValue("EscapeSmoothLine", 0x10);

                this.addValue("EscapeSmoothCurve", 0x11);

                this.addValue("EscapeSymmetricLine", 0x12);

                this.addValue("EscapeSymmetricCurve", 0x13);

                this.addValue("EscapeFreeform", 0x14);

                this.addValue("EscapeFillColor", 0x15);

                this.addValue("EscapeLineColor", 0x16);

            }

        });

    }

    private EscapeType() {
    }

}
