/*
 * Fills a shape given by points. The paint comes from getWidth, read as a colour when the record
 * is visible and as a brush slot otherwise. getBorderStyle is converted into FloatPoints with
 * isLocked and a constant false as options. Paint and points are passed to fillTextToX.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.api.imaging.internal.converters.PointArrayConverter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class PolylineHandler implements Operation
{
    @Override
    public void execute(BaseRecord r, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        ExtendedRecord record = (ExtendedRecord)r;

        TransformablePaint pen;
        // getWidth is used as a paint selector, not as a size: a colour when visible, a renderer
        // slot when not.
        if (record.isVisible())
        {
            pen = new SolidBrush2(Color2.fromArgb(record.getWidth()));
        }
        else
        {
            pen = BrushConverter.convertBrush((BrushRecordRef)(renderer.isFlagSet(record.getWidth())));
        }
        // The third converter argument is false here, whereas PathHandler passes true; isLocked
        // fills the second option.
        FloatPoint[] data = PointArrayConverter.toPointFArrayFromList(
            record.getBorderStyle(), record.isLocked(), false);
        // All converted points go to the device in one call.
        renderer.getDevice().fillTextToX(pen, data);
    }
}
