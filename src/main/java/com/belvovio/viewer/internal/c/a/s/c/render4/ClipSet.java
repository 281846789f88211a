/*
 * Takes the point carried by an OriginRecord and stores it on the graphics state through
 * setClipRect, touching nothing else in the state.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.OriginRecord;

public class ClipSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast throws ClassCastException if any other record type is passed in, before
        // setClipRect is reached.
        state.setClipRect(((OriginRecord)record).getOrigin().toIntPoint().copy());
    }
}
