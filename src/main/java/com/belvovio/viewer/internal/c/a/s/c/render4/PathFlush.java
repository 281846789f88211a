/*
 * Pushes the current graphics state by calling saveState; the record is never read or cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class PathFlush extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // Because no cast is made, any record type reaches this call.
        state.saveState();
    }
}
