/*
 * Reads the flatness from a BarcodeSymbology record and stores it on the graphics state unchanged,
 * with no validation in this class.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.BarcodeSymbology;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class FillSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The record must be a BarcodeSymbology; otherwise the cast throws before the state
        // changes.
        state.setFlatness(((BarcodeSymbology)record).getFlatness());
    }
}
