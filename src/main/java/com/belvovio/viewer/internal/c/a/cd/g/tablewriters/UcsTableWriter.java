/*
 * Writes UCS table records: the shared header, then origin and X and Y directions as three-code
 * triples, the value b() at 79, elevation, base UCS handle and orthographic settings.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;

public class UcsTableWriter extends SymbolTableWriter {
    @Override
    protected String getTypeName() {
        return "UCS";
    }

    @Override
    protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer) {
        CadUcsTableObject ucsTableObject = (CadUcsTableObject) entity;
        writeRecordHeader(ucsTableObject, ucsTableObject.getName(), "AcDbUCSTableRecord",
                ucsTableObject.getStandardFlagValues(), writer);
        // Each point call takes the x, y and z group codes, e.g. 10, 20 and 30 for the origin.
        writer.b(10, 20, 30, ucsTableObject.getOrigin());
        writer.b(11, 21, 31, ucsTableObject.getDirectionX());
        writer.b(12, 22, 32, ucsTableObject.getDirectionY());
        // Group 79 takes b() of the UCS object, placed between the direction vectors and the
        // elevation.
        writer.a(79, ucsTableObject.b());
        writer.l(146, ucsTableObject.getElevation());
        writer.S(346, ucsTableObject.getBaseUCSHandle());
        writer.a(71, ucsTableObject.getOrthographicType());
        // The orthographic origin with 13/23/33 is passed through a, not through b like the three
        // points above.
        writer.a(13, 23, 33, ucsTableObject.getOrthographicTypeOrigin());
    }
}
