/*
 * Casts the record to MaskRecord and sets the render context's map mode to the record's mask
 * value.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.MaskRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class SingleValueHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        MaskRecord mapModeRecord = (MaskRecord) record;
        // The mask is forwarded as read; unlike the byte-field handlers here, it is neither masked
        // nor range-checked.
        renderer.getRenderContext().setMapMode(mapModeRecord.getMask());
    }
}
