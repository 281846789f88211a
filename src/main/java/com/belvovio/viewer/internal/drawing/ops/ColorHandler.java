/*
 * Turns a Cap record into a clip rectangle and a mode: the record's style is converted to a
 * FloatRectangle, the scaled value is cut to its low byte, and both go to setClipRect on the
 * render context.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.bundled.imaging.formats.metafiles.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.Cap;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ColorHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        Cap rectClipRecord = (Cap) record;
        FloatRectangle colorRect = RectangleConverter.toRectangle(rectClipRecord.getStyle());
        // Only the low byte of the scaled value is kept, so 0x105 becomes 5 and -2 becomes 254.
        int colorMode = rectClipRecord.getScaledValue() & 255;
        renderer.getRenderContext().setClipRect(colorRect, colorMode);
    }
}
