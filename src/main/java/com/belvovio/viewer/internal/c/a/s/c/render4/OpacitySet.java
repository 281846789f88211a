/*
 * Passes the layout mode of a LayoutModeRecord to the state's setOffset, unchanged and without a
 * range check here.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.LayoutModeRecord;

public class OpacitySet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // Any other record type throws at the cast before the state is changed.
        state.setOffset(((LayoutModeRecord)record).getLayoutMode());
    }
}
