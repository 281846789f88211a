/*
 * Builds a pen from a style record stored in the context's object table. It then passes the pen to
 * the inner render context, together with a rectangle converted from the record's size and the
 * record's width and height. The style record must already be in the slot named by the status
 * byte.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.ArcRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * ARC handler.
 * Converts style record to pen and sets bounds.
 */
public class ArcHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        // The record must be an ArcRecord, or this cast throws ClassCastException.
        ArcRecord rec = (ArcRecord)record;
        // The slot index is the status byte read as unsigned 0..255; the object found there must
        // be a StyleRecord or the cast fails.
        StyleRecord styleRec = (StyleRecord)context.getObject(rec.getStatusByte() & 0xFF);
        Pen pen = StrokeConverter.toPen(styleRec);
        FloatRectangle bounds = RectConverter.toRect(rec.getSize());
        // Width and height are forwarded unchanged beside the converted bounds, so setPen receives
        // both the rectangle and the raw dimensions.
        context.getRenderContext().setPen(pen, bounds, rec.getWidth(), rec.getHeight());
    }
}
