/*
 * Sets the state's opacity from the color of a SetTextColor record, after converting that color
 * with toColor and copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SetTextColor;

public class TextSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast fails for other record types before setOpacity is called.
        state.setOpacity(((SetTextColor)record).getColor().toColor().copy());
    }
}
