/*
 * Applies the mode of a ButtonAppearance record to the graphics state through setMode, with no
 * mapping of the value here.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.ButtonAppearance;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ImageSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast happens first, so a wrong record type throws before setMode runs.
        state.setMode(((ButtonAppearance)record).getMode());
    }
}
