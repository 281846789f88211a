/*
 * Reads the trailing part of a line entity: two overridable hooks, then the line's thickness and
 * extrusion direction.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class LineEntity extends CadReferencedEntity {
    private CadLine line;

    protected final CadLine getLine() {
        return line;
    }

    protected final void setLine(CadLine value) {
        line = value;
    }

    public LineEntity(CadLine line, int objectType, DrawingHeader header) {
        super(line, objectType, header);
        setLine(line);
    }

    @Override
    public boolean isDeferred() {
        // Both hooks are empty here. An override runs before thickness is read, so anything it
        // reads must sit ahead of thickness in the stream.
        applyColor();
        readTail();
        getLine().setThickness(readBitDoubleFlagged());
        readPoint3DFlagged(getLine().getExtrusionDirection());
        return true;
    }

    protected void applyColor() {
    }

    protected void readTail() {
    }

    /**
     * Strings for this entity are read with readText.
     */
    @Override
    public String readString() {
        return readText();
    }
}
