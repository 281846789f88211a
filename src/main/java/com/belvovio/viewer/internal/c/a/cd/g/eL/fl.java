/*
 * Writes a text entity's geometry and formatting in a compact form: c() first builds one byte of
 * flags, with one bit for each optional field that sits at its default value. It writes that byte,
 * then writes each optional field only when its bit is clear. Values come from the inherited gQd,
 * and the stream, text and header are handed to fk.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;

public class fl extends fk {
    public fl(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadText text,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(stream, text, header);
    }

    /**
     * The flags byte goes out before any optional field, since a clear bit is what marks a field
     * as present. Example: second alignment (0,0), oblique 0.5, rotation 0, scale X 1, and zero
     * generation flag and justifications give 0x1+0x2+0x8+0x10+0x20+0x40+0x80 = 0xFB, so the
     * oblique angle is the only optional value written.
     */
    @Override
    protected void c() {
        // Each set bit marks a field that keeps its default value and is not written below.
        byte dataFlags = 0x0;
        // Elevation is a local zero, so bit 0x1 is set and the elevation write below is skipped.
        double elevation = 0;
        if (elevation == 0) {
            dataFlags |= 0x1;
        }

        if (gQd.getSecondAlignmentPoint().getX() == 0.0 && gQd.getSecondAlignmentPoint().getY() == 0.0) {
            dataFlags |= 0x2;
        }

        if (gQd.getObliqueAngle() == 0.0) {
            dataFlags |= 0x4;
        }

        if (gQd.getTextRotation() == 0.0) {
            dataFlags |= 0x8;
        }

        // Both 0 and 1 count as the default X scale, so either one leaves the scale out of the
        // output.
        if (gQd.getScaleX() == 0.0 || gQd.getScaleX() == 1.0) {
            dataFlags |= 0x10;
        }

        if (gQd.getGenerationFlag() == 0) {
            dataFlags |= 0x20;
        }

        if (gQd.getHorizontalJustification() == 0) {
            dataFlags |= 0x40;
        }

        if (gQd.getVerticalJustification() == 0) {
            dataFlags |= 0x80;
        }

        // Write data flags first.
        ar(dataFlags);
        // Each optional write tests the same bit that was set above, so the byte and the fields
        // written after it stay in step.
        if ((dataFlags & 0x1) == 0) {
            bX(elevation);
        }

        bX(gQd.getFirstAlignment().getX());
        bX(gQd.getFirstAlignment().getY());

        if ((dataFlags & 0x2) == 0) {
            // B gets the matching first-alignment coordinate along with each second-point
            // coordinate; the first point is written unconditionally just above, while the second
            // point is not.
            B(gQd.getSecondAlignmentPoint().getX(), gQd.getFirstAlignment().getX());
            B(gQd.getSecondAlignmentPoint().getY(), gQd.getFirstAlignment().getY());
        }

        w(gQd.getExtrusionDirection());
        bY(gQd.getThickness());

        if ((dataFlags & 0x4) == 0) {
            // Angles pass through by.b before being written, but the flag test uses the raw value,
            // so a zero angle is skipped whatever by.b would return.
            bX(com.belvovio.viewer.internal.c.a.cd.g.eH.by.b(gQd.getObliqueAngle()));
        }

        if ((dataFlags & 0x8) == 0) {
            bX(com.belvovio.viewer.internal.c.a.cd.g.eH.by.b(gQd.getTextRotation()));
        }

        bX(gQd.getTextHeight());
        if ((dataFlags & 0x10) == 0) {
            bX(gQd.getScaleX());
        }

        // The default string has no flag bit and is always written through a(String), which
        // subclasses such as fm override.
        a(gQd.getDefaultValue());
        if ((dataFlags & 0x20) == 0) {
            aZ(gQd.getGenerationFlag());
        }

        if ((dataFlags & 0x40) == 0) {
            aZ(gQd.getHorizontalJustification());
        }

        if ((dataFlags & 0x80) == 0) {
            aZ(gQd.getVerticalJustification());
        }
    }
}
