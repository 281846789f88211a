/*
 * Handles a gradient-fill record by converting its start and end colour fields to float
 * rectangles. It then asks the metafile context to create a region from the record's angle, those
 * two rectangles and its flags.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.GradientFill;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class DrawHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        GradientFill gradientFill = (GradientFill)record;
        // Both fields go through the same RectangleConverter.toRectangleF call, so the two
        // rectangles are built the same way and reach createRegion in start, end order.
        FloatRectangle startRectangle = RectangleConverter.toRectangleF(gradientFill.getStartColor());
        FloatRectangle endRectangle = RectangleConverter.toRectangleF(gradientFill.getEndColor());
        // The flags are passed through as read, with no masking, unlike the byte fields the other
        // handlers mask with 255.
        int flags = gradientFill.getFlags3();
        context.createRegion(gradientFill.getAngle(), startRectangle, endRectangle, flags);
    }
}
