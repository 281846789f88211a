/*
 * Writes STYLE table records: the shared header with the style name and flag, then the height,
 * width, angle, generation and font values of the style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;

public class TextStyleTableWriter extends SymbolTableWriter {
    @Override
    protected String getTypeName() {
        return "STYLE";
    }

    @Override
    protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer) {
        CadStyleTableObject styleTableObject = (CadStyleTableObject) entity;
        writeRecordHeader(styleTableObject, styleTableObject.getStyleName(), "AcDbTextStyleTableRecord",
                styleTableObject.getStyleFlag(), writer);
        // Last height at 42 comes after the 71 generation flag, not with the other doubles, so the
        // call order here is the record's field order, not the group-code order.
        writer.l(40, styleTableObject.getFixedHeight());
        writer.l(41, styleTableObject.getWidthFactor());
        writer.l(50, styleTableObject.getObliqueAngle());
        writer.a(71, styleTableObject.getTextGenerationFlag());
        writer.l(42, styleTableObject.getLastHeight());
        writer.T(3, styleTableObject.getPrimaryFontName());
        // The big font name goes through S, while the primary font above goes through T.
        writer.S(4, styleTableObject.getBigFontName());
    }
}
