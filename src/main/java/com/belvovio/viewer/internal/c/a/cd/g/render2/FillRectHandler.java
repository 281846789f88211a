/*
 * Draws one rectangle with a paint through drawTextPoint, taking the rectangle from the
 * FillRectRecord's text data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.records.FillRectRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class FillRectHandler implements RecordHandler {
    
    public FillRectHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        FillRectRecord thisRecord = (FillRectRecord) record;
        TransformedPaint brush;
        // The style value is the paint source. With flag 15 it is unpacked as a packed ARGB color;
        // otherwise it keys a BodyRecord in the context that BrushConverter turns into a paint.
        if (thisRecord.hasFlag15()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getStyle()));
        } else {
            brush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getStyle()));
        }
        // RectangleConverter builds a float rectangle from the record's text value. That rectangle
        // and the paint are the only arguments the device receives.
        FloatRectangle rectangle = RectangleConverter.toRectangleF(thisRecord.getText());
        context.getDevice().drawTextPoint(brush, rectangle);
    }
}
