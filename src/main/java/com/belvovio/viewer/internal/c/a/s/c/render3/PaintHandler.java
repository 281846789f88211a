/*
 * Fills an arc for a paint record. It chooses a paint, builds points from the record's getGradient
 * and isSmooth values, and passes fillArc that paint, those points, a stroke flag and getAngle.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Segment;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.PaintRecord;

public class PaintHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        PaintRecord operand = (PaintRecord) record;
        TransformablePaint pattern = null;

        // When isVisible is true, getType20 is itself a packed ARGB color and a solid brush is
        // built from it. Otherwise it is a slot in the graphics brush table, and the Segment
        // stored there is converted.
        if (operand.isVisible()) {
            pattern = new SolidBrush2(ArgbColor.fromInt(operand.getType20()));
        } else {
            // Unlike the handlers that mask with 0xFF, this uses the whole value as the slot
            // index.
            Segment source = (Segment) graphics.getBrush(operand.getType20());
            pattern = BrushConverter.convertBrush(source);
        }

        // The stroked flag reaches fillArc as the integer 1 or 0.
        int stroke = operand.isStroked() ? 1 : 0;

        FloatPoint[] points = PointConverter.toPoints(operand.getGradient(), operand.isSmooth(), true);
        graphics.getTarget().fillArc(pattern, points, stroke, operand.getAngle());
    }

}
