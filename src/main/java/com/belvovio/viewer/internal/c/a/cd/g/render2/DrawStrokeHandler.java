/*
 * Draws a polygon: the StrokeRecord's dash image data is turned into points and passed, together
 * with a paint, to the device's drawTextPolygon.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.StrokeRecord;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class DrawStrokeHandler implements RecordHandler {
    
    public DrawStrokeHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        StrokeRecord thisRecord = (StrokeRecord) record;
        TransformedPaint brush;
        // The paint test here uses isFilled rather than a flag-15 check. When isFilled is true the
        // width value is an ARGB color; otherwise it keys a BodyRecord in the context.
        if (thisRecord.isFilled()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getWidth()));
        } else {
            brush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getWidth()));
        }
        // isClosed supplies the second toPointArray argument. The third is false here, unlike
        // DrawPathHandler, which passes true.
        FloatPoint[] points = PointConverter.toPointArray(thisRecord.getDashImage(), thisRecord.isClosed(), false);
        context.getDevice().drawTextPolygon(brush, points);
    }
}
