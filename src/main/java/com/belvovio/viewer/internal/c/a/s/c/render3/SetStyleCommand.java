/*
 * Sets a curve on the target from a CurveRecord. It uses a pen from the Settings entry at the
 * record's low byte and a rectangle from the record's end point, and passes the record's scale and
 * angle through unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.CurveRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetStyleCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        CurveRecord drawCurveRecord = (CurveRecord) record;
        // The low byte is masked to 0–255 before the lookup, and the stored entry must be Settings
        // or null, or the cast throws.
        Pen pen = PenConverter.convertPen((Settings) graphics.getBrush(drawCurveRecord.getLowestByte() & 0xff));
        RectangleF2 rect = RectangleConverter.toRectangle(drawCurveRecord.getEndPoint());

        graphics.getTarget().setCurve(pen, rect, drawCurveRecord.getScale(), drawCurveRecord.getAngle());
    }
}
