/*
 * Installs the palette from a SelectPaletteRecord as the state's object table, passing the
 * returned reference straight through.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SelectPaletteRecord;

public class LineCapSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // Any other record type throws ClassCastException here, so setObjectTable is never called
        // for it.
        state.setObjectTable(((SelectPaletteRecord) record).getPalette());
    }
}
