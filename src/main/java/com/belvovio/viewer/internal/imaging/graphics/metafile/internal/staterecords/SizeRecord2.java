/*
 * Metafile record of type 11 carrying a width and height in the Dimension inherited from
 * DimensionRecord; playback passes it to the renderer's setWindowSize.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;

import java.awt.Dimension;

public final class SizeRecord2 extends DimensionRecord {      
    public SizeRecord2() {
    }

    public SizeRecord2(int width, int height) {
        size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 metafile, int byteSize) throws FormatException2 {
        // The Dimension object itself is handed over, not a copy.
        graphics.setWindowSize(size);
    }
}
