/*
 * Holds a color for type code 0x0209 and, on write, makes it the painter's stroke color before
 * calling the base write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Color;

public final class TextColorRecord extends ColorBase {
    public TextColorRecord() {
    }

    public TextColorRecord(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 0x0209;
    }

    @Override
    public void write(VectorGraphicsPainter painter, Metafile2 metafile, int stackDepth) throws StreamException {
        // BackgroundColorRecord holds the same kind of color but sets the fill color, while this
        // record sets the stroke color.
        painter.setStrokeColor(color);
        super.write(painter, metafile, stackDepth);
    }

}
