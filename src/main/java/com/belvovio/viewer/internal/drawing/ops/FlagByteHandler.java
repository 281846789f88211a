/*
 * Casts the record to ToggleRecord and passes the low byte of its toggle value to applyPendingClip
 * on the render context.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.ToggleRecord;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class FlagByteHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        ToggleRecord extSelectClipRecord = (ToggleRecord) record;
        // The 255 mask limits the argument to 0 through 255; for example a toggle of 0x1FF is
        // passed as 255.
        renderer.getRenderContext().applyPendingClip(extSelectClipRecord.getToggle() & 255);
    }
}
