/*
 * Restores the graphics state from the saved state that a SaveDc record carries, so the record
 * decides which state to return to.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SaveDc;

public class PaintSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // A record that is not a SaveDc fails at the cast, and no restore happens.
        state.restoreState(((SaveDc)record).getSavedState());
    }
}
