/*
 * Copies an Offset record's distance into the renderer via setDistance; the handler draws nothing
 * and only changes renderer state.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.Offset;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Passes the record's distance to the renderer
 */
public class SetState implements RecordHandler {
    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        // Any other record type makes this cast throw ClassCastException.
        Offset brushRecord = (Offset) style;
        renderer.setDistance(brushRecord.getDistance());
    }
}
