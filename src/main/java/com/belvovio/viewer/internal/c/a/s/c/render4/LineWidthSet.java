/*
 * Writes the offset of a RecordOffset record into the state's flags through setStateFlags,
 * unchanged and without checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.RecordOffset;

public class LineWidthSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // A record of another type fails at the cast, so setStateFlags is not called.
        state.setStateFlags(((RecordOffset)record).getOffset());
    }
}
