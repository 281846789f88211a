/*
 * Takes the mode from a ByteRecord, reduces it to the range 0 to 255 and hands it to setIndexValue
 * on the render context.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.ByteRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ShortIndexHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        // A mode of -128 becomes 128 after the mask.
        int regionIndex = ((ByteRecord) record).getMode() & 255;
        renderer.getRenderContext().setIndexValue(regionIndex);
    }
}
