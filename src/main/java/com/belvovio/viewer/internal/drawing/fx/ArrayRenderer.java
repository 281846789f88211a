/*
 * Draws each of the first getLength() items of a Geometry2 record as a glyph run. Every item
 * shares the record's offset, and all drawing happens inside the surface grouping that
 * BaseRenderer sets up.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Geometry2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ArrayRenderer extends BaseRenderer {
    public ArrayRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject obj, GraphicsState state) {
        Geometry2 ext = (Geometry2)obj;
        // The length is read as an unsigned 32-bit count, so a stored int of -1 compares as
        // 4294967295.
        for (int i = 0; i < (ext.getLength() & 0xffffffffL); i++) {
            this.drawGlyphRun(ext.getOffset(), ext.getItems()[i], state);
        }
    }
}
