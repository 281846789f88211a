/*
 * Stores the object index of an ObjectIdRecord as the state's depth, passing the number through
 * without checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectIdRecord;

public class StrokeSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // A record of another type fails at the cast, so setDepth is not called.
        state.setDepth(((ObjectIdRecord)record).getObjectIndex());
    }
}
