/*
 * Reads a CellFill record, converts its foreground and background fields into two FloatRectangles,
 * and asks the renderer itself, not its render context, to build a clip region from the record's
 * pattern, those rectangles and the shade value.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.bundled.imaging.formats.metafiles.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.CellFill;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ColorPairHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        CellFill dibBitBlt = (CellFill) record;
        FloatRectangle foreground = RectangleConverter.toRectangle(dibBitBlt.getForeground());
        FloatRectangle background = RectangleConverter.toRectangle(dibBitBlt.getBackground());
        // Unlike the byte-sized fields in sibling handlers, the shade is passed as read, with no
        // low-byte mask.
        int bitColorUsage = dibBitBlt.getShade();
        renderer.createClipRegion(dibBitBlt.getPattern(), foreground, background, bitColorUsage);
    }
}
