/*
 * Writes an image-based background. It reports AcDbIBLBackground as the subclass name, then writes
 * a version number, two flags, a map file name, a rotation angle and a background handle.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderEnvironment;

public class IblBackgroundWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbIBLBackground";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        RapidRTRenderEnvironment environment = (RapidRTRenderEnvironment) obj;
        writer.writeInt(90, environment.getSubclassVersion());
        // Code 290 appears twice, first for the background flag and then for the environment-map
        // flag. A reader can tell the two apart only by their position, so their order must be
        // kept.
        writer.writeBoolean(290, environment.getUseBackground());
        writer.writeString(1, environment.getMapFileName());
        writer.writeDouble(40, environment.getRotationAngle());
        writer.writeBoolean(290, environment.getUseEnvironmentMap());
        writer.writeString(340, environment.getCustomBackgroundHandle());
    }


}
