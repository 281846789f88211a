/*
 * Passes the miter limit read from a ChartSeriesData record straight to the graphics state,
 * storing the value as given with no clamping here.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.ChartSeriesData;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class DashSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // Any other record type fails at this cast with ClassCastException, before the setter
        // runs.
        state.setMiterLimit(((ChartSeriesData)record).getMiterLimit());
    }
}
