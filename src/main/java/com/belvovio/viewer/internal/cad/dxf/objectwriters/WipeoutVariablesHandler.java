/*
 * Writes wipeout variables: the inherited fields, an optional class version under code 90, then
 * the display image frame flag under code 70.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;

public class WipeoutVariablesHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbWipeoutVariables";
    }

    @Override
    protected void writeFields(CadBaseObject f, DxfWriter writer) {
        super.writeFields(f, writer);
        CadWipeoutVariables fc = (CadWipeoutVariables) f;
        // Integer.MIN_VALUE in classVersion marks an unset version, so code 90 is left out and
        // only the flag follows.
        if (fc.classVersion != Integer.MIN_VALUE) writer.writeInt(90, fc.getClassVersion());
        writer.writeValue(70, fc.getDisplayImageFrameFlag());
    }
}
