/*
 * Writes a RelLineTo record's dx, then its dy, to the object table of the given graphics state.
 */
package com.belvovio.viewer.internal.core.engine.document.impl.writers;

import com.belvovio.viewer.internal.core.engine.document.impl.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DeferredRenderer;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.document.impl.records.RelLineTo;

public class ColorWriter extends DeferredRenderer {
    @Override
    public void render(DocumentObject obj, GraphicsState gs) {
        // The cast throws ClassCastException for any other DocumentObject type.
        RelLineTo rl = (RelLineTo) obj;
        gs.getObjectTable().write(rl.getDx(), rl.getDy());
    }
}
