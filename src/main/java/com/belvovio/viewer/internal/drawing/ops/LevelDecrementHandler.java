/*
 * Takes the low byte of packed type C and passes one less than it to applyFontMode on the render
 * context.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.PackedByteFieldC;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class LevelDecrementHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        int levelValue = ((PackedByteFieldC) record).getPackedTypeC() & 255;
        // The subtraction follows the mask, so the argument ranges from -1 to 254; a stored 0
        // yields -1 and a stored 3 yields 2.
        renderer.getRenderContext().applyFontMode(levelValue - 1);
    }
}
