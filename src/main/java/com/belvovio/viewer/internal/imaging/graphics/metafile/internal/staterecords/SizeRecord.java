/*
 * Uses DimensionRecord's 8-byte width-height layout and, on replay, sets the renderer's window
 * extent to the stored size.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.awt.Dimension;

/**
 * Represents EMR_SETWINDOWEXTEX binary record.
 */
public final class SizeRecord extends DimensionRecord {
    public SizeRecord() {}

    public SizeRecord(int width, int height) {
        // A new Dimension is made here, so the record owns it unless setSize later replaces it.
        size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 image, int offset) throws FormatException2 {
        renderer.setWindowExtent(size);
    }

    public Dimension getDimension() {
        // Returns the stored object itself, so changes the caller makes to it alter what is
        // written and replayed.
        return size;
    }
}
