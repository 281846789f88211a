/*
 * Converts a BrushRecord's fill value into bounds with ValueConverter.toBounds. It hands these to
 * the target's setFlag together with a 0 or 1 taken from the record's visible flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ValueConverter;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.BrushRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetFlagCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        BrushRecord brushRecord = (BrushRecord) record;
        // The boolean becomes an int for setFlag: visible gives 1, hidden gives 0.
        int fill = brushRecord.isVisible() ? 1 : 0;

        RectangleF2 bounds = ValueConverter.toBounds(brushRecord.getFill());

        graphics.getTarget().setFlag(bounds, fill);
    }
}
