/*
 * Adds a display name and view-style flags to the section view style output. The hook runs inside
 * SectionViewStyleWriter.write after the recompute bit and before the class version, and the name
 * goes through the raw-text writeString of SectionViewStyleEntityWriter.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class NamedSectionViewStyleWriter extends SectionViewStyleEntityWriter {
    public NamedSectionViewStyleWriter(BitBuffer stream, CadSectionViewStyle style, DrawingHeader header) {
        super(stream, style, header);
    }

    @Override
    protected void writeSubclassData() {
        this.writeString(style.getDisplayName());
        this.writeModularInt(style.getViewStyleFlags());
    }
}
