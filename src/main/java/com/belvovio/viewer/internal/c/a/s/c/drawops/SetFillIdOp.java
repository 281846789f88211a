/*
 * Record with type code 67 holding a single value parsed by ValueRecord. When processed, it
 * forwards that value unchanged to the renderer's setFillId.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawops;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.ValueRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class SetFillIdOp extends ValueRecord
{
    @Override
    public int getType() {
        return 67;
    }
    
    @Override
    protected void processBlock(final MetafileGraphics renderer, final Metafile2 source, final int arg) throws ViewerException {
        renderer.setFillId(this.value);
    }
}
