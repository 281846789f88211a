/*
 * Writes a line entity's properties to a bit buffer. applyProperties first calls two hooks,
 * prepareGeometry and prepareCoordinates, which are empty here so subclasses can fill them; it
 * then writes thickness and extrusion direction. The constructor keeps the line so those hooks can
 * read it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.line;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objectwriters.EntityWriterBase;

public class CadLineEntity extends EntityWriterBase {
    private CadLine __line;

    protected final CadLine getLine() {
        return __line;
    }

    private void setLine(CadLine value) {
        __line = value;
    }

    public CadLineEntity(BitBuffer bitBuffer, CadLine line, DrawingHeader header) {
        super(bitBuffer, line, 19, header);
        setLine(line);
    }

    @Override
    protected boolean applyProperties() {
        prepareGeometry();
        prepareCoordinates();
        // Thickness and extrusion always follow the hook output, so anything an overriding
        // subclass writes lands before these two fields.
        writeBitDouble(getLine().getThickness());
        writeSpecialPoint3D(getLine().getExtrusionDirection());
        return true;
    }

    protected void prepareGeometry() {
    }

    protected void prepareCoordinates() {
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }
}
