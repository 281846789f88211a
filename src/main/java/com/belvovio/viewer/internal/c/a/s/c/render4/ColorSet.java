/*
 * Copies the ICM mode value from a SetIcmModeRecord into the graphics state through setSeed, with
 * no conversion or range check in between.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SetIcmModeRecord;

public class ColorSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // A record of another type fails at the cast, and the state stays unchanged.
        state.setSeed(((SetIcmModeRecord)record).getIcmMode());
    }
}
