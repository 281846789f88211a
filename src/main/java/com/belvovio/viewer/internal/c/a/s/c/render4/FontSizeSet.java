/*
 * Feeds the fill mode of a PolygonFillModeRecord into the state's word spacing setting, passing
 * the number through exactly as read.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonFillModeRecord;

public class FontSizeSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // A record that is not a PolygonFillModeRecord fails at the cast, and nothing is set.
        state.setWordSpacing(((PolygonFillModeRecord)record).getFillMode());
    }
}
