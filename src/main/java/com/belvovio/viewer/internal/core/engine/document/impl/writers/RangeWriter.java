/*
 * Casts the object to BitWriter and writes its range start, then its range end, to the object
 * table of the given graphics state.
 */
package com.belvovio.viewer.internal.core.engine.document.impl.writers;

import com.belvovio.viewer.internal.core.engine.document.impl.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DeferredRenderer;
import com.belvovio.viewer.internal.core.engine.document.impl.records.BitWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class RangeWriter extends DeferredRenderer {
    @Override
    public void render(DocumentObject obj, GraphicsState gs) {
        // The cast throws ClassCastException for any other DocumentObject type.
        BitWriter reader = (BitWriter) obj;
        gs.getObjectTable().write(reader.getRangeStart(), reader.getRangeEnd());
    }
}
