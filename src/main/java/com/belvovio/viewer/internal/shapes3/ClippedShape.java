/*
 * Renders a shape's background clipped to its parent's rectangle; the shape supports no editor or
 * handler, and each update resizes it to the given size.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.shapes3.errors.ImageFormatException;

class ClippedShape extends ShapeBase {
    ClippedShape(ShapeFormatter4 model) {
        super(model);
    }

    /**
     * Both editor and handler creation throw ImageFormatException for this shape.
     */
    @Override
    FloatPoint createEditor() {
        throw new ImageFormatException();
    }

    @Override
    FloatPoint createHandler(ElementLayout point) {
        throw new ImageFormatException();
    }


    @Override
    protected void beforeUpdate(FloatSize size) {

        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    @Override
    protected void prepareRender() {
        // A zero width or height leaves nothing to draw, so no clip is set up.
        if (getWidth52() == 0.0f || getHeight46() == 0.0f) {
            return;
        }

        ChartLayout3 ctx = getModel().getContext().getLayout();
        RectangleF2 clip = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth52(), getParent().getHeight46());

        ShapeGroupBinder shift = new ShapeGroupBinder(ctx);
        shift.reattach(clip.copy());

        // The finally block makes detachFromOwner follow reattach even when drawing the background
        // throws.
        try {
            RectangleF2 origin = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth52(), getHeight46());

            getModel().drawBackground(origin.copy());
        } finally {
            shift.detachFromOwner();
        }
    }
}
