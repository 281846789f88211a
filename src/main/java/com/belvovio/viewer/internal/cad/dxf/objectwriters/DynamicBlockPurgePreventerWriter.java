/*
 * Writes the dynamic block purge preventer object: the base fields followed by a single integer
 * under group code 70, read from getAttribute70.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbDynamicBlockPurgePreventerVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

public class DynamicBlockPurgePreventerWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbDynamicBlockPurgePreventer";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        // Any other object type fails this cast with a ClassCastException.
        CadAcDbDynamicBlockPurgePreventerVersion attribute = (CadAcDbDynamicBlockPurgePreventerVersion) obj;
        writer.writeInt(70, attribute.getAttribute70());
    }
}
