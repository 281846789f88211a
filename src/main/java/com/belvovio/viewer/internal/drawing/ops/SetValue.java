/*
 * Stores a ColorIndex record's palette in the renderer at the colour-index slot given by the
 * record's low byte.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.ColorIndex;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Sets value to color palette
 */
public class SetValue implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        ColorIndex colorIndex = (ColorIndex) style;
        // Masking keeps the slot in 0–255, so a low-byte value of -16 becomes 240.
        renderer.setColorIndex(colorIndex.getLowByteValue() & 0xFF, colorIndex.getPalette());
    }
}
