/*
 * Fills the render-mode and UCS hook slots of the entry handler for both reading and writing;
 * lights, camera plot and background are left to subclasses.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class ViewTableUcsHandler extends ViewTableEntryHandler {
    public ViewTableUcsHandler(CadViewTableObject viewTable, int objectIndex, DrawingHeader header) {
        super(viewTable, objectIndex, header);
    }

    @Override
    protected void applyRenderMode() {
        // The byte is masked with 0xff so the stored mode stays 0 to 255; a byte read as -1
        // becomes 255.
        getViewTable().setRenderMode((short) (readByte() & 0xff));
    }

    @Override
    protected void writeRenderMode() {
        // The cast keeps the low 8 bits, so 255 is written as the same byte that was read as -1.
        writer.writeByte((byte) getViewTable().getRenderMode());
    }

    @Override
    protected void applyUcs() {
        getViewTable().setAssociatedUcs(HandleConverter.toShort(Boolean.valueOf(readBit())));
        // The five UCS fields are present only when the bit was set; they are read into the same
        // direction and target point objects the body filled earlier, replacing those values.
        if (getViewTable().getAssociatedUcs() == 1) {
            readPoint3D(getViewTable().getUcsOrigin());
            readPoint3D(getViewTable().getViewDirection());
            readPoint3D(getViewTable().getTargetPoint());
            getViewTable().setElevation(readDouble());
            getViewTable().setUcsType(readBitShort());
        }
    }

    @Override
    protected void writeUcs() {
        // Any nonzero associated UCS writes the block; a null elevation or UCS type is written as
        // 0.
        boolean hasUcs = getViewTable().getAssociatedUcs() != 0;
        writer.writeBit(hasUcs);
        if (hasUcs) {
            writer.writePoint3D(getViewTable().getUcsOrigin());
            writer.writePoint3D(getViewTable().getViewDirection());
            writer.writePoint3D(getViewTable().getTargetPoint());
            writer.writeBitDouble(Coalescer.coalesce(getViewTable().getElevation(), 0.0d).doubleValue());
            writer.writeBitShort(Coalescer.coalesce(getViewTable().getUcsType(), (short) 0).shortValue());
        }
    }
}
