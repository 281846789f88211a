/*
 * Renders an ExtTextOutRecord by passing its graphics mode and text to the inherited glyph-run
 * drawing, inside BaseRenderer's surface grouping.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtTextOutRecord;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ImageRenderer extends BaseRenderer {
    public ImageRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject obj, GraphicsState state) {
        // Any other record type fails here with ClassCastException.
        ExtTextOutRecord record = (ExtTextOutRecord)obj;
        this.drawGlyphRun(record.getGraphicsMode(), record.getEmrText(), state);
    }
}
