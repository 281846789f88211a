/*
 * Draws a point sequence with a paint taken from getColorIndex. The index is a colour when visible
 * and a converted brush slot when not. getPen is turned into FloatPoints, using isHidden and a
 * constant true as converter options. The points go to drawPoints with an int of 1 or 0 from
 * isLocked and the record's ratio.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.GradientElement;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.api.imaging.internal.converters.PointArrayConverter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class PathHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        GradientElement record = (GradientElement)op;
        TransformablePaint pen;

        if (record.isVisible())
        {
            pen = new SolidBrush2(Color2.fromArgb(record.getColorIndex()));
        }
        else
        {
            // When not visible, the looked-up object is cast to BrushRecordRef and converted
            // inline.
            pen = BrushConverter.convertBrush((BrushRecordRef)(renderer.isFlagSet(record.getColorIndex())));
        }

        // isLocked becomes the int 1 when true and 0 when false in the drawPoints call.
        boolean flag1 = (record.isLocked());
        // The third argument is true here, while PolylineHandler passes false for the same
        // converter; isHidden drives the second.
        FloatPoint[] data = PointArrayConverter.toPointFArrayFromList(
            record.getPen(), record.isHidden(), true);
        // getRatio reaches the device unchanged as the last argument.
        renderer.getDevice().drawPoints(pen, data, flag1 ? 1 : 0, record.getRatio());
    }
}
