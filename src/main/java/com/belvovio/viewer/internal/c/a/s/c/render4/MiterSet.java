/*
 * Sets the state's brush to the pattern of a PatternRecord, passing the pattern object through
 * exactly as returned.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PatternRecord;

public class MiterSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast throws for any other record type before setBrush runs.
        state.setBrush(((PatternRecord) record).getPattern());
    }
}
