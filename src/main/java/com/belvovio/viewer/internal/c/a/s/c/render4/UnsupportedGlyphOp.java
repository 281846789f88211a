/*
 * Always fails: it casts the record to Resampler and then throws NotSupportedException2, leaving
 * the graphics state unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.core.common.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.Resampler;

public class UnsupportedGlyphOp extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast comes first, so a record that is not a Resampler raises ClassCastException
        // instead of NotSupportedException2.
        Resampler resampler = (Resampler) record;
        throw new NotSupportedException2();
    }
}
