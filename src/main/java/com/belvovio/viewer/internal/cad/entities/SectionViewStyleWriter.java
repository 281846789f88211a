/*
 * Fills the hook that the base read calls between the modified-for-recompute bit and the class
 * version, reading a display name and then a bit-long of view style flags.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SectionViewStyleWriter extends SectionViewStyleCustomWriter {
    public SectionViewStyleWriter(CadSectionViewStyle cadSectionViewStyle, int i, DrawingHeader drawingHeader) {
        super(cadSectionViewStyle, i, drawingHeader);
    }

    @Override
    protected void writeExtra() {
        this.sectionViewStyle.setDisplayName(readString());
        this.sectionViewStyle.setViewStyleFlags(readBitLong());
    }
}
