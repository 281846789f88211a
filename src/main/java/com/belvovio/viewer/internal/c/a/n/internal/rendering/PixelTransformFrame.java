/*
 * Wraps a JpegTileRenderer so drawing goes through a given pixel format: drawWith asks prepare for
 * rows in colorMap's format and routes the raw bytes through BytesToArgbConverter, which repacks
 * them as ARGB ints for the caller's LineProcessor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegTileRenderer;

class PixelTransformFrame extends JpegTileRenderer {
    private PixelFormat2 colorMap;

    public PixelTransformFrame(JpegTileRenderer source, PixelFormat2 colorMap) {
        // Takes over the wrapped renderer's source and bitmap rather than delegating calls to it.
        super(source.getSource());
        setBitmap(source.getBitmap());
        this.colorMap = colorMap;
    }

    @Override
    public void drawWith(Rectangle2 bounds, LineProcessor processor) {
        RowRenderer converter = new BytesToArgbConverter(processor);
        RawDataSettings2 targetSettings = new RawDataSettings2();
        targetSettings.setPixelFormat(colorMap);
        prepare(bounds.duplicate(), targetSettings, converter);
    }
}
