/*
 * Fills a rectangle with a pen. The pen comes from the style object whose table slot is the
 * record's status byte, the rectangle comes from the record's size, and both go to the canvas
 * fillShape call.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.SizedRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawClipHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        SizedRecord clip = (SizedRecord) ctx;
        // The object at that slot must be a StyleRecord; any other type fails at the cast before
        // anything is drawn.
        Pen pen = StrokeConverter.toPen((StyleRecord) renderer.getObject(clip.getStatusByte() & 0xFF));
        FloatRectangle cliprect = RectConverter.toRect(clip.getSize());
        renderer.getCanvas().fillShape(pen, cliprect);
    }
}
