/*
 * Passes the font carried by a FontRecord to the state's unsupported method; this class keeps no
 * state of its own and does nothing else.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.FontRecord;

public class ImageDraw extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        // The cast fails for any record that is not a FontRecord.
        state.unsupported(((FontRecord)record).getFont());
    }
}
