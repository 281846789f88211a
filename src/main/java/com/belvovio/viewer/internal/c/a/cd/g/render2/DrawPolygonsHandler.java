/*
 * Strokes a set of rectangles with a pen. The pen is the object keyed by the unsigned flags byte
 * in the context, converted by PenConverter2. The rectangles come from the PictureRecord's picture
 * data, and both go to the device's drawLines.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.records.PictureRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.Pen;

public class DrawPolygonsHandler implements RecordHandler {
    
    public DrawPolygonsHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PictureRecord thisRecord = (PictureRecord) record;
        // There is no inline-color branch here: the object under the masked flags-byte key must be
        // a PenObject, or the cast throws a ClassCastException.
        Pen pen = PenConverter2.toPen((PenObject) context.getObject(thisRecord.getFlagsByte() & 0xFF));
        FloatRectangle[] rectangles = RectangleConverter.toRectangleArray(thisRecord.getPicture());
        // All rectangles are stroked with the same converted pen in a single device call.
        context.getDevice().drawLines(pen, rectangles);
    }
}
