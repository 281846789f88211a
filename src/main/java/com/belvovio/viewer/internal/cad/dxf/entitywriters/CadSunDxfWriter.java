/*
 * Writes a sun lighting entity to DXF. After the base writer's common fields and the AcDbSun
 * marker, it writes every sun property unconditionally in a fixed sequence, with no sentinel or
 * NaN checks. The write method picked for each field (long, flag, int or double) decides how that
 * getter's value is encoded.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSun;

public class CadSunDxfWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        // The cast comes before the base call, so a wrong entity type fails before anything is
        // written.
        CadSun sun = (CadSun) cadEntityBase;
        super.writeEntityCommon(cadEntityBase, dxfWriter);
        dxfWriter.writeSubclass(100, "AcDbSun");
        dxfWriter.writeLong(90, sun.getVersionNumber());
        dxfWriter.writeFlag(290, sun.getStatus());
        dxfWriter.writeInt(63, sun.getColor());
        dxfWriter.writeDouble(40, sun.getIntensity());
        dxfWriter.writeFlag(291, sun.getShadows());
        dxfWriter.writeLong(91, sun.getJulianDay());
        dxfWriter.writeLong(92, sun.getTime());
        dxfWriter.writeFlag(292, sun.getDaylightSavings());
        dxfWriter.writeInt(70, sun.getShadowType());
        dxfWriter.writeInt(71, sun.getShadowMapSize());
        dxfWriter.writeInt(280, sun.getShadowSoftness());
    }
}
