/*
 * Draws a filled path with a chosen paint. The record's index is read either as a packed colour
 * for a solid brush, or as an object slot in the renderer whose brush is converted. The record's
 * byte value then selects a path object, which is converted and given fill mode 1. Paint and path
 * go to the device's drawTextToPath. When the path slot holds nothing, the call returns without
 * drawing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.converters.PathConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.IndexElement;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Chunk;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class BrushHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        // The cast fails with ClassCastException if a record of another type reaches this handler.
        IndexElement record = (IndexElement)op;
        TransformablePaint pen;
        // isVisible decides how getIndex is read: as a colour value when true, and as a renderer
        // object slot when false.
        if (record.isVisible())
        {
            pen = new SolidBrush2(Color2.fromArgb(record.getIndex()));
        }
        else
        {
            BrushRecordRef brushRef = (BrushRecordRef)(renderer.isFlagSet(record.getIndex()));
            pen = BrushConverter.convertBrush(brushRef);
        }
        // The mask turns the signed byte into 0..255, so a byte of -1 looks up slot 255 instead of
        // a negative slot.
        Chunk pathRef = (Chunk)renderer.isFlagSet(record.getByteValue() & 0xff);
        // The paint is already built at this point, but an empty path slot ends the call with
        // nothing drawn.
        if (pathRef == null)
        {
            return;
        }

        GraphicsPath path = PathConverter.convertPath(pathRef);
        // Fill mode 1 is set on every converted path, whatever mode it came with.
        path.setFillMode(1);
        renderer.getDevice().drawTextToPath(pen, path);
    }
}
