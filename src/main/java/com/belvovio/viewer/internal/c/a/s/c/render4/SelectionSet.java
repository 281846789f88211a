/*
 * Stores the point of a PointRecord in one of two dash-pattern setters, chosen by whether the
 * state currently has a clip path.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.PointRecord;

public class SelectionSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        PointRecord pointRecord = (PointRecord) record;
        // With a clip path, the alternate setter runs first and the clip path's update is called
        // only after the new point is stored.
        if (state.hasClipPath()) {
            state.setDashPatternAlt(pointRecord.getPoint().toIntPoint().copy());
            state.getClipPath().update();
        } else {
            // Without a clip path, only setDashPattern runs and no update call is made.
            state.setDashPattern(pointRecord.getPoint().toIntPoint().copy());
        }
    }
}
