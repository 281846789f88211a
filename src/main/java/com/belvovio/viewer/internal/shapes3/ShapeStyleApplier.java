/*
 * Prepares a shape's PictureFrame, then applies text direction, fill, line and style settings from
 * the loader's context to it in a fixed order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;

class ShapeStyleApplier extends ShapeGeometryConverter {
    static void applyShapeStyle(ShapeLoader shapeLoader) {
        ShapeContext2 context = shapeLoader.getHandler();
        PresentationContext presentationContext = TypeUtil.cast(shapeLoader.getDataContainer(), PresentationContext.class);

        PictureFrame frame = TypeUtil.cast(context.getFill(), PictureFrame.class);
        // When the cast gives null, a new frame is created and stored back into the context, so
        // later calls reuse it.
        if (frame == null) {
            frame = shapeLoader.getParentData().createFrame();
            context.setFill(frame);
        }

        applyTextDirection(shapeLoader);

        // Fill info styles 4, 5 and 6 reset the frame before the fixed mode and offset are set.
        if (frame.getFillInfo() != null &&
                (frame.getFillInfo().getStyle3() == 4 ||
                        frame.getFillInfo().getStyle3() == 5 ||
                        frame.getFillInfo().getStyle3() == 6)) {
            frame.resetState();
        }

        frame.getPathData().setMode(5);
        frame.getPictureFillFormat().setOffsetY(1);
        FillSerializer.applyFillStyle(frame.getTextStyle(), context);
        Rectangle2 rectangle = frame.getPosition();

        // The last argument is true when exactly one of the horizontal and vertical flips equals
        // 1.
        LineFormatConverter.loadLineFormat(frame.getEffects(),
                OperandCodes.lookupCode(frame.getPathData().getCode()),
                rectangle.getFlipHorizontal() == 1 ^ rectangle.getFlipVertical() == 1, context);
        ShapeStyleApplier2.applyStyleFromContext(frame.getTextBody(), context);
        FillFormatWriter.applyLineStyle((PictureFill2) frame.getPictureFillFormat(), 4294967295L, context);
    }
}
