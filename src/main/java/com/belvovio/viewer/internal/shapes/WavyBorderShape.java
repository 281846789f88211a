/*
 * Builds a closed outline whose top and bottom edges are each a double wave, and records the inner
 * rectangle between the waves. createPath reads the element's position and size and passes them to
 * buildWavyPath. That method turns the element's adjust values into a wave amplitude and a
 * horizontal offset, picks one of four layouts by flip state and offset sign, and adds four cubic
 * Bezier segments. buildWavyPath also overwrites shapeBounds, which getRotatedBounds returns, so
 * the bounds match the current geometry only after a path has been built.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.graphics.common.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class WavyBorderShape extends ElementRenderer {
    /**
     * Inner rectangle between the waves; replaced on every buildWavyPath call.
     */
    private RectangleF2 shapeBounds = new RectangleF2();

    WavyBorderShape(DrawingCanvas canvas, float scaledDpi, float scale, ShapeStyle shapeStyle) throws Exception {
        super(canvas, scaledDpi, scale, shapeStyle);
        // Until the first path is built, getRotatedBounds returns this rectangle, made from
        // scaledDpi, scale and the style's width and height.
        shapeBounds = new RectangleF2(scaledDpi, scale, shapeStyle.getBounds().getWidth(), shapeStyle.getBounds().getHeight());
    }
    @Override
    PathBuilder createPath(RectangleF2 rectangle) {
        // The rectangle argument is ignored; all geometry comes from the element itself.
        return buildWavyPath(this.element.getLeftPos(), this.element.getTopPos(), this.element.getWidth(), this.element.getHeight());
    }

    public PathBuilder buildWavyPath(float x, float y, float width, float height) {
        PathBuilder path = new PathBuilder();
        float waveAmplitude = 0.0F;
        float waveOffset = 0.0F;
        // Adjust values are given in 1/100000 of the shape size
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() > 0) {
                // The first adjust value scales by height, e.g. 6520 on a height of 100 gives an
                // amplitude of 6.52.
                waveAmplitude = UnitConverter.toFloat(this.element.getDataLinks().els.get(0))*height/100000;
                // The second adjust value scales by width; with only one value present the offset
                // stays zero.
                waveOffset = this.element.getDataLinks().els.size() > 1 ? UnitConverter.toFloat(this.element.getDataLinks().els.get(1))*width/100000 : 0.0F * width / 100000.0F;
            } else {
                // Default amplitude is 6.52% of the height, e.g. 6.52 for a height of 100.
                waveAmplitude = 6520.0F * height / 100000.0F;
                waveOffset = 0.0F * width / 100000.0F;
            }
        } else {
            waveAmplitude = 6520.0F * height / 100000.0F;
            waveOffset = 0.0F * width / 100000.0F;
        }
        // Each wave spans the width less twice the offset magnitude, e.g. width 200 and offset 20
        // give 160, leaving the top and bottom waves shifted 2*|offset| apart; an offset beyond
        // half the width makes this negative.
        float waveLength = width - 2 * Math.abs(waveOffset);

        // No flip or both flips keep the normal layout; a single flip mirrors it horizontally,
        // drawing the top edge right to left.
        if (element.isFlipHorizontal() == element.isFlipVertical()) {
            // A non-negative offset puts the top wave at the left edge and the bottom wave at the
            // right edge.
            if (waveOffset >= 0) {

                // Each call passes a start point, two control points and an end point; controls at
                // y-2a and y+4a swing the half-wave around its baseline y+a, and the next call
                // starts where this one ends so the edge stays continuous.
                path.addBezier(x, y + waveAmplitude, x + waveLength / 4, y - 2 * waveAmplitude, x + 1 * waveLength / 4, y + 4 * waveAmplitude, x + waveLength / 2, y + waveAmplitude);

                path.addBezier(x + 1 * waveLength / 2, y + waveAmplitude, x + 1 * waveLength / 2 + waveLength / 4, y - 2 * waveAmplitude, x + 1 * waveLength / 2 + 1 * waveLength / 4, y + 4 * waveAmplitude, x + waveLength, y + waveAmplitude);

                // The bottom edge runs right to left so the outline goes around in one direction;
                // its controls are mirrored to +2a and -4a.
                path.addBezier(x + width, y + height - waveAmplitude, x + 2 * Math.abs(waveOffset) + 3 * waveLength / 4, y + height + 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + 3 * waveLength / 4, y + height - 4 * waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 2, y + height - waveAmplitude);

                path.addBezier(x + 2 * Math.abs(waveOffset) + waveLength / 2, y + height - waveAmplitude, x + 2 * Math.abs(waveOffset) + 1 * waveLength / 4, y + height + 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + 1 * waveLength / 4, y + height - 4 * waveAmplitude, x + 2 * Math.abs(waveOffset), y + height - waveAmplitude);
                // Closing joins the bottom edge's end to the top edge's start, forming the
                // straight sides.
                path.closeIfOpen();
                // The inner area skips 2a at top and bottom; for height 100 and a = 6.52 it starts
                // at y+13.04 with height 73.92, and lines up with the top wave horizontally.
                shapeBounds = new RectangleF2(x, y + waveAmplitude * 2, waveLength, height - waveAmplitude * 4);
            } else {

                // A negative offset moves the top wave right to end at the right edge, and the
                // bottom wave ends at the left edge.
                path.addBezier(x + 2 * Math.abs(waveOffset), y + waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 4, y - 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + 1 * waveLength / 4, y + 4 * waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 2, y + waveAmplitude);

                path.addBezier(x + 2 * Math.abs(waveOffset) + 1 * waveLength / 2, y + waveAmplitude, x + 2 * Math.abs(waveOffset) + 1 * waveLength / 2 + waveLength / 4, y - 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + 1 * waveLength / 2 + 1 * waveLength / 4, y + 4 * waveAmplitude, x + width, y + waveAmplitude);

                path.addBezier(x + waveLength, y + height - waveAmplitude, x + 3 * waveLength / 4, y + height + 2 * waveAmplitude, x + 3 * waveLength / 4, y + height - 4 * waveAmplitude, x + waveLength / 2, y + height - waveAmplitude);

                path.addBezier(x + waveLength / 2, y + height - waveAmplitude, x + 1 * waveLength / 4, y + height + 2 * waveAmplitude, x + 1 * waveLength / 4, y + height - 4 * waveAmplitude, x, y + height - waveAmplitude);
                path.closeIfOpen();
                shapeBounds = new RectangleF2(x + 2 * Math.abs(waveOffset), y + waveAmplitude * 2, waveLength, height - waveAmplitude * 4);
            }
        } else {
            if (waveOffset >= 0) {

                // Mirrored layout: the top edge runs from the right edge leftward to x+2*|offset|.
                path.addBezier(x + width, y + waveAmplitude, x + 2 * Math.abs(waveOffset) + 3 * waveLength / 4, y - 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + 3 * waveLength / 4, y + 4 * waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 2, y + waveAmplitude);

                path.addBezier(x + 2 * Math.abs(waveOffset) + 1 * waveLength / 2, y + waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 4, y - 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 4, y + 4 * waveAmplitude, x + 2 * Math.abs(waveOffset), y + waveAmplitude);

                path.addBezier(x, y + height - waveAmplitude, x + waveLength / 4, y + height + 2 * waveAmplitude, x + waveLength / 4, y + height - 4 * waveAmplitude, x + waveLength / 2, y + height - waveAmplitude);

                path.addBezier(x + waveLength / 2, y + height - waveAmplitude, x + 3 * waveLength / 4, y + height + 2 * waveAmplitude, x + 3 * waveLength / 4, y + height - 4 * waveAmplitude, x + waveLength, y + height - waveAmplitude);
                path.closeIfOpen();
                shapeBounds = new RectangleF2(x + 2 * Math.abs(waveOffset), y + waveAmplitude * 2, waveLength, height - waveAmplitude * 4);
            } else {
                // Mirrored negative case: the top wave sits at the left edge, drawn right to left.
                path.addBezier(x + waveLength, y + waveAmplitude, x + 3 * waveLength / 4, y - 2 * waveAmplitude, x + 3 * waveLength / 4, y + 4 * waveAmplitude, x + waveLength / 2, y + waveAmplitude);

                path.addBezier(x + waveLength / 2, y + waveAmplitude, x + waveLength / 4, y - 2 * waveAmplitude, x + waveLength / 4, y + 4 * waveAmplitude, x, y + waveAmplitude);

                path.addBezier(x + 2 * Math.abs(waveOffset), y + height - waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 4, y + height + 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 4, y + height - 4 * waveAmplitude, x + 2 * Math.abs(waveOffset) + waveLength / 2, y + height - waveAmplitude);

                path.addBezier(x + 2 * Math.abs(waveOffset) + waveLength / 2, y + height - waveAmplitude, x + 2 * Math.abs(waveOffset) + 3 * waveLength / 4, y + height + 2 * waveAmplitude, x + 2 * Math.abs(waveOffset) + 3 * waveLength / 4, y + height - 4 * waveAmplitude, x + width, y + height - waveAmplitude);
                path.closeIfOpen();
                shapeBounds = new RectangleF2(x, y + waveAmplitude * 2, waveLength, height - waveAmplitude * 4);
            }
        }
        return path;
    }

    /**
     * Ignores the bounds argument and returns whatever the last buildWavyPath call stored.
     */
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        // Inner area between the waves, computed by buildWavyPath
        return shapeBounds;
    }
}
