/*
 * Adds render mode and UCS data to the viewport layout by filling VportEntity hooks. The UCS block
 * is read through readUcsSettings but written through writeExtras, since those two calls sit at
 * the same spot in readData and writeFields.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class VportUcsEntity extends VportEntity {

    public VportUcsEntity(CadVportTableObject entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
    }

    @Override
    protected void applyRenderMode() {
        // Masks the compact byte to 0..255, so a stored -1 becomes 255; writeRenderMode casts it
        // back to a byte.
        getViewport().setRenderMode((short) (readRenderMode() & 0xff));
    }

    @Override
    protected void readUcsSettings() {
        // Two flags that are read and ignored
        readBit();
        readBit();
        // UCS origin
        readPoint3D(getViewport().getUcsOrigin());
        // UCS X-axis
        readPoint3D(getViewport().getUcsXaxis());
        // UCS Y-axis
        readPoint3D(getViewport().getUcsYaxis());
        // Elevation
        getViewport().setElevation(readDouble());
        // UCS ortho view type
        getViewport().setUcsType(readBitShort());
    }

    @Override
    protected void writeRenderMode() {
        writeRawByte((byte) getViewport().getRenderMode());
    }

    @Override
    protected void writeExtras() {
        // Two false bits take the place of the two flags readUcsSettings skips, which keeps the
        // UCS fields aligned.
        output.writeBit(false);
        output.writeBit(false);
        output.writePoint3D(getViewport().getUcsOrigin());
        output.writePoint3D(getViewport().getUcsXaxis());
        output.writePoint3D(getViewport().getUcsYaxis());
        output.writeDouble(getViewport().getElevation());
        output.writeBitShort(getViewport().getUcsType());
    }
}
