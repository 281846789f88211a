/*
 * Sets the state's back color from a FillColorRecord, converting the record's color with toColor
 * and storing what copy returns.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.FillColorRecord;

public class PathTransform extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast throws for other record types before setBackColor runs.
        state.setBackColor(((FillColorRecord)record).getColor().toColor().copy());
    }
}
