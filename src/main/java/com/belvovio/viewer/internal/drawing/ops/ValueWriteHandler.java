/*
 * Reads the rank of a Rank record and asks the renderer to create a region from a path, using that
 * value as the argument.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.Rank;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ValueWriteHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        // The rank is passed unmasked, and the call goes to the renderer, not its render context.
        renderer.createRegionFromPath(((Rank) record).getRank());
    }
}
