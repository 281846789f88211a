/*
 * Writes a CadVbaProject object: base fields, the byte count under code 90, then the project's
 * binary data through writeBinary.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;

public class VbaProjectWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbVbaProject";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);
        CadVbaProject vbaProject = (CadVbaProject) cadObject;
        // The count comes from getBytesNumber, not from the binary data itself, so matching it to
        // that data is left to the CadVbaProject instance.
        writer.writeInt(90, vbaProject.getBytesNumber());
        writer.writeBinary(vbaProject.getBinaryObjectData());

    }
}
