/*
 * Viewport writer that fills two hooks: it writes the render mode byte and a UCS block of two
 * fixed bits, origin, X and Y axes, elevation and UCS type.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class VportViewWriterBase extends VportViewWriter {

    public VportViewWriterBase(BitBuffer buffer, CadVportTableObject obj, DrawingHeader header)  {
        super(buffer, obj, header);
        this.setVport(obj);
    }

    @Override
    protected void writeRenderSettings() {

        // The cast keeps only the low 8 bits of the render mode.
        this.writeRenderMode((byte) getVport().getRenderMode());
    }

    @Override
    protected void writeUcsFields() {
        // These two bits are constant, false then true, for every viewport.
        this.writeBitBoolean(false);
        this.writeBitBoolean(true);
        this.writeRawPoint3D(getVport().getUcsOrigin());
        this.writeRawPoint3D(getVport().getUcsXaxis());
        this.writeRawPoint3D(getVport().getUcsYaxis());
        this.writeDouble(getVport().getElevation());
        this.writeRawShort(getVport().getUcsType());
    }
}
