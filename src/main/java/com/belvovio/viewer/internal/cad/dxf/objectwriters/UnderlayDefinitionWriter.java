/*
 * Writes a CadUnderlayDefinition object: base fields, then the underlay path and file name under
 * code 1 and the underlay name under code 2.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;

public class UnderlayDefinitionWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbUnderlayDefinition";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        // The base fields must come before the two strings, which are passed straight to
        // writeString with no path handling here.
        super.writeFields(cadObject, writer);
        CadUnderlayDefinition definition = (CadUnderlayDefinition) cadObject;
        writer.writeString(1, definition.getUnderlayPathAndFileName());
        writer.writeString(2, definition.getUnderlayName());

    }
}
