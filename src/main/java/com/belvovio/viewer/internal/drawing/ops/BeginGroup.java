/*
 * Casts the incoming record to a WidthRecord and copies its width into the renderer; nothing is
 * drawn, and only renderer state changes.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.WidthRecord;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/***
 * Passes the record's width to the renderer
 */
public class BeginGroup implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {

        // The cast throws ClassCastException if any other record type is routed to this handler.
        WidthRecord widthRecord = (WidthRecord) style;
        renderer.setWidth(widthRecord.getWidth());
    }
}
