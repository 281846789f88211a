/*
 * Sets the state's line width to the value held by a Comment2 record, with no scaling or
 * validation in this class.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.Comment2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class FontSelect extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast runs before the setter, so a wrong record type leaves the state untouched.
        state.setLineWidth(((Comment2)record).getLineWidth());
    }
}
