/*
 * Splits a PairRecord across two state settings: its secondary value becomes the line cap and its
 * primary value becomes the line join.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PairRecord;

public class MatrixSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        PairRecord pairRecord = (PairRecord) record;
        // Note the crossing here: the secondary value, not the primary, goes to setLineCap.
        state.setLineCap(pairRecord.getSecondaryValue());
        state.setLineJoin(pairRecord.getPrimaryValue());
    }
}
