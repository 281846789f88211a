/*
 * Strokes one rectangle with a pen through strokeTextAt, passing the record's x value and angle
 * along with it. The pen is the PenObject stored under the unsigned flags byte, converted by
 * PenConverter2. The rectangle comes from the RotationRecord's matrix data via RectangleConverter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.RotationRecord;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.Pen;

public class DrawRectHandler implements RecordHandler {
    
    public DrawRectHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        RotationRecord thisRecord = (RotationRecord) record;
        Pen pen = PenConverter2.toPen((PenObject) context.getObject(thisRecord.getFlagsByte() & 0xFF));
        FloatRectangle rectangle = RectangleConverter.toRectangleF(thisRecord.getMatrix());
        // getX and getAngle go to the device as read; this handler applies no rotation or offset
        // to the rectangle itself.
        context.getDevice().strokeTextAt(pen, rectangle, thisRecord.getX(), thisRecord.getAngle());
    }
}
