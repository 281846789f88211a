/*
 * Converts a CurveRecord's point data into a point array and draws it through drawTextPolyline,
 * together with a paint, a fill mode and the record's weight.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.records.CurveRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class DrawPathHandler implements RecordHandler {
    
    public DrawPathHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        CurveRecord thisRecord = (CurveRecord) record;
        TransformedPaint fillBrush;
        // getKind15 holds either a packed ARGB color, when flag 15 is set, or the key of a
        // BodyRecord stored in the context.
        if (thisRecord.hasFlag15()) {
            fillBrush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getKind15()));
        } else {
            fillBrush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getKind15()));
        }
        
        // Flag 13 maps to fill mode 1 and its absence maps to 0. For example, a record with flag
        // 13 set passes 1 to the device.
        int fillMode = thisRecord.hasFlag13() ? 1 : 0;
        // Flag 11 becomes the second argument of toPointArray, and the third argument is fixed to
        // true here, whereas DrawStrokeHandler passes false for it.
        FloatPoint[] points = PointConverter.toPointArray(thisRecord.getFillBrush(),
                thisRecord.hasFlag11(), true);
        context.getDevice().drawTextPolyline(fillBrush, points, fillMode, thisRecord.getWeight());
    }
}
