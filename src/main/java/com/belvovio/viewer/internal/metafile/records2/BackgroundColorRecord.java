/*
 * Holds a color for type code 0x0201 and, on write, makes it the painter's fill color before
 * handing on to the base write with the same arguments.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Color;

public final class BackgroundColorRecord extends ColorBase {
    public BackgroundColorRecord() {
    }

    public BackgroundColorRecord(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 0x0201;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // The color is null here if the no-argument constructor was used and read was never
        // called, because neither sets it.
        painter.setFillColor(color);
        super.write(painter, metafile, stackDepth);
    }
}
