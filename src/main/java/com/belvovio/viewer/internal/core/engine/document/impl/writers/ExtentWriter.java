/*
 * Writes a BrushRecord's options, then its brush, to the object table of the given graphics state.
 */
package com.belvovio.viewer.internal.core.engine.document.impl.writers;

import com.belvovio.viewer.internal.core.engine.document.impl.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DeferredRenderer;
import com.belvovio.viewer.internal.metafile.records8.BrushRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ExtentWriter extends DeferredRenderer {
    @Override
    public void render(DocumentObject obj, GraphicsState gs) {
        // The cast throws ClassCastException for any other DocumentObject type.
        BrushRecord br = (BrushRecord) obj;
        gs.getObjectTable().write(br.getOptions(), br.getBrush());
    }
}
