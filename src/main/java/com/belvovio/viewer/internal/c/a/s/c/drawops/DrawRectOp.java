/*
 * Record with type code 29 that parses a rectangle through RectangleRecord. When processed, it
 * draws the bounds exactly as parsed via the renderer's drawRect with second argument 4, without
 * flipping negative extents as ClipRectOp does.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawops;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RectangleRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class DrawRectOp extends RectangleRecord
{
    @Override
    public int getType() {
        return 29;
    }
    
    @Override
    protected void processBlock(final MetafileGraphics renderer, final Metafile2 source, final int arg) throws ViewerException {
        renderer.drawRect(this.bounds, 4);
    }
}
