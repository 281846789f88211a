/*
 * Rejects every record it is given by throwing NotSupportedException2, without reading the record
 * or changing the graphics state.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.core.common.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * The exception is not caught here, so it leaves paint for every call.
 */
public class UnsupportedFontOp extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        throw new NotSupportedException2();
    }
}
