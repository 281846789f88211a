/*
 * Accepts any record and leaves the graphics state unchanged, so records sent here are skipped
 * without error.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * No cast is done, so every record type is accepted.
 */
public class NoOp extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
    }
}
