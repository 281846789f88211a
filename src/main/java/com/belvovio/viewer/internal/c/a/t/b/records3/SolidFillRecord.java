/*
 * Record 513 (0x0201) that sets the renderer's fill color to the color held by
 * AbstractColorRecord, which is read from bytes or given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Color;

/**
 * 0x0201
 */
public final class SolidFillRecord extends AbstractColorRecord {

    public SolidFillRecord() {
        super();
    }

    public SolidFillRecord(Color color) {
        super(color);
    }

    @Override
    public int getRecordCount() {
        return 513;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // The color is passed through without any check, so a record constructed with null passes
        // null.
        renderer.setFillColor(this.color);

        super.playRecord(renderer, meta, ref);
    }
}
