/*
 * Draws a set of rectangles with one paint. The FrameRecord's border data is converted into an
 * array of float rectangles and handed, together with the paint, to the device's drawTextLines.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.FrameRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class DrawLinesHandler implements RecordHandler {
    
    public DrawLinesHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        FrameRecord thisRecord = (FrameRecord) record;
        TransformedPaint brush;
        // Here the width value is not a size but the paint source. With flag 15 set it is unpacked
        // as an ARGB color; otherwise it names a BodyRecord stored in the context.
        if (thisRecord.hasFlag15()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getWidth()));
        } else {
            brush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getWidth()));
        }
        // Every rectangle in the array shares the single paint chosen above, and the device
        // receives them all in one call rather than one call per rectangle.
        FloatRectangle[] rectangles = RectangleConverter.toRectangleArray(thisRecord.getBorder());
        context.getDevice().drawTextLines(brush, rectangles);
    }
}
