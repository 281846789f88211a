/*
 * Stores the background mode of a BackgroundModeRecord as the state's rendering flags, without
 * interpreting or masking the value.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.BackgroundModeRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class LineJoinSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The record must be a BackgroundModeRecord; the cast is checked before setRenderingFlags
        // is reached.
        state.setRenderingFlags(((BackgroundModeRecord)record).getBackgroundMode());
    }
}
