/*
 * Record with type code 26 whose location is parsed by OffsetRecord. When processed, it passes
 * that location's x and y to the renderer's moveTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawops;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.OffsetRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class MoveToOp extends OffsetRecord
{
    @Override
    public int getType() {
        return 26;
    }
    
    @Override
    protected void processBlock(final MetafileGraphics renderer, final Metafile2 source, final int arg) throws ViewerException {
        renderer.moveTo(this.location.x, this.location.y);
    }
}
