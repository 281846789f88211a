/*
 * Sets up a sized record's coordinate frame when it is entered. The render state's origin is set
 * to the record's extent, and a group clip built from a half-extent translation is added to the
 * context before DateTime renders the children.
 */
package com.belvovio.viewer.internal.components.imaging.graphics.internal.drawing;

import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.Record;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.SizedRecord;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DiagonalPaintContext extends DateTime
{
    @Override
    public void enter(CdrRenderState cdrRenderState, Record record)
    {
        SizedRecord sizedRecord = TypeHelper.tryCast(record, SizedRecord.class);
        if (sizedRecord == null)
            return;
        
        // The origin takes the raw extent values, while the translation below uses half of them
        // converted to pixels; an extent of 200 by 100 gives an origin of (200, 100) and a shift
        // by the pixel equivalents of 100 and 50.
        cdrRenderState.setOriginX(sizedRecord.getExtentWidth());
        cdrRenderState.setOriginY(sizedRecord.getExtentHeight());
        
        Matrix2 matrix = new Matrix2();
        
        // Shift by half the record's extent so that drawing is centred on it.
        matrix.translate(GraphicsConverter.toPixels(sizedRecord.getExtentWidth() / 2.0), GraphicsConverter.toPixels(sizedRecord.getExtentHeight() / 2.0));
        
        cdrRenderState.getContext().addGroupClip(matrix);
    }

    @Override
    public void exit(CdrRenderState cdrRenderState, Record record)
    {

    }
}
