/*
 * Writes a CadSunObject. After the base fields it emits, in fixed order, the version, status flag,
 * color, the 421 attribute, intensity, shadows flag, Julian day, time, daylight savings flag and
 * shadow settings.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSunObject;

public class SunObjectWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbSun";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);
        CadSunObject sun = (CadSunObject) cadObject;
        // Integer, flag and double fields use the typed writer methods. Color, the 421 attribute
        // and the shadow type, map size and softness go through the generic writeValue.
        writer.writeInt(90, sun.getVersionNumber());
        writer.writeFlag(290, sun.getStatus());
        writer.writeValue(63, sun.getColor());
        writer.writeValue(421, sun.getAttribute421());
        writer.writeDouble(40, sun.getIntensity());
        writer.writeFlag(291, sun.getShadows());
        writer.writeInt(91, sun.getJulianDay());
        writer.writeInt(92, sun.getTime());
        writer.writeFlag(292, sun.getDaylightSavings());
        writer.writeValue(70, sun.getShadowType());
        writer.writeValue(71, sun.getShadowMapSize());
        writer.writeValue(280, sun.getShadowSoftness());
    }
}
