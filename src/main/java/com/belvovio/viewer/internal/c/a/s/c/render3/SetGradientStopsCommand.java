/*
 * Sets gradient stops on the target from a FillRecord2. A pen comes from the Settings entry at the
 * record's low byte, and points are built from the record's style plus two of its flag bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.FillRecord2;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetGradientStopsCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        FillRecord2 setGradientStopsRecord = (FillRecord2) record;
        Pen pen = PenConverter.convertPen((Settings) graphics.getBrush(setGradientStopsRecord.getLowestByte() & 0xff));
        // Bit 11 and bit 13 go to PointConverter.toPoints as its second and third arguments, in
        // that order, so swapping them changes the points produced.
        FloatPoint[] points = PointConverter.toPoints(setGradientStopsRecord.getStyle(), setGradientStopsRecord.hasBit11(),
                setGradientStopsRecord.hasBit13());
        graphics.getTarget().setGradientStops(pen, points);
    }
}
