/*
 * Builds a closed outline from two cubic Bézier edges, a top and a bottom, and computes an inset
 * text rectangle from the same two adjust values. Item 0 of the element's data links, scaled by
 * height, gives a vertical offset, and item 1, scaled by width, gives a horizontal shift; both are
 * read as parts of 100000. createPath ignores its argument and uses the element's own position and
 * size.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedRectShape3 extends ElementRenderer {
    RoundedRectShape3(DrawingCanvas canvas, float layoutX, float layoutY, ShapeStyle defaultStyle) throws Exception {
        super(canvas, layoutX, layoutY, defaultStyle);
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        // Sizes come from the element's bounds, not from the rectangle passed in, which is changed
        // in place and returned.
        float width = _element.getBounds().getWidth();
        float height = _element.getBounds().getHeight();
        float inlineTextMarginRadius = 0.0f;
        float inlineTextMarginLeft = 0.0f;
        // A non-empty list must hold at least two items, since item 1 is read. With no list or an
        // empty one, the offset defaults to 12500 parts, so a height of 200 gives 25, and the
        // shift defaults to 0.
        if (_element.getDataLinks() != null) {
            if (_element.getDataLinks().items.size() > 0) {
                inlineTextMarginRadius = UnitConverter.toFloat(_element.getDataLinks().items.get(0)) * height / 100000.0f;
                inlineTextMarginLeft = UnitConverter.toFloat(_element.getDataLinks().items.get(1)) * width / 100000.0f;
            } else {
                inlineTextMarginRadius = 12500.0f * height / 100000.0f;
                inlineTextMarginLeft = 0.0f * width / 100000.0f;
            }
        } else {
            inlineTextMarginRadius = 12500.0f * height / 100000.0f;
            inlineTextMarginLeft = 0.0f * width / 100000.0f;
        }

        // Each side moves in by twice the adjust value and out by the sizing width. With bounds
        // 0,0,100,200, element height 200, the defaults and a sizing width of 2, the result is x
        // -2, width 104, y 48, height 104.
        bounds.setX(bounds.getX() + Math.abs(inlineTextMarginLeft) * 2 - _element.getSizing().getWidth());
        bounds.setWidth(bounds.getWidth() - Math.abs(inlineTextMarginLeft) * 4 + _element.getSizing().getWidth() * 2);
        bounds.setY(bounds.getY() + inlineTextMarginRadius * 2 - _element.getSizing().getWidth());
        bounds.setHeight(bounds.getHeight() - inlineTextMarginRadius * 4 + _element.getSizing().getWidth() * 2);
        return bounds;
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        return buildRoundedRectPath(_element.getLeftPos(), _element.getTopPos(), _element.getWidth(), _element.getHeight());
    }

    private PathBuilder buildRoundedRectPath(float x, float y, float width, float height) {
        PathBuilder path = new PathBuilder();
        float inlineTextMarginRadius = 0.0f;
        float inlineTextMarginLeft = 0.0f;
        if (_element.getDataLinks() != null) {
            if (_element.getDataLinks().items.size() > 0) {
                inlineTextMarginRadius = UnitConverter.toFloat(_element.getDataLinks().items.get(0)) * height / 100000.0f;
                inlineTextMarginLeft = UnitConverter.toFloat(_element.getDataLinks().items.get(1)) * width / 100000.0f;
            } else {
                inlineTextMarginRadius = 12500.0f * height / 100000.0f;
                inlineTextMarginLeft = 0.0f * width / 100000.0f;
            }
        } else {
            inlineTextMarginRadius = 12500.0f * height / 100000.0f;
            inlineTextMarginLeft = 0.0f * width / 100000.0f;
        }

        // w is the width left after reserving twice the horizontal shift; with width 100 and shift
        // 10 it is 80.
        float w = width - 2 * Math.abs(inlineTextMarginLeft);
        // The path is only built when both flip flags agree.
        if (_element.isFlipHorizontal() == _element.isFlipVertical()) {
            // A zero or positive shift keeps the top edge from x to x+w and moves the bottom edge
            // right, to span x+20 to x+100 in the example above; a negative shift moves the top
            // edge right instead. Each edge has one control point above and one below it, and
            // closeIfOpen joins the two edges.
            if (inlineTextMarginLeft >= 0) {
                path.addBezier(x, y + inlineTextMarginRadius,
                        x + w / 2.0f, y - 2 * inlineTextMarginRadius,
                        x + w * 1 / 2.0f, y + 4 * inlineTextMarginRadius,
                        x + w, y + inlineTextMarginRadius);
                path.addBezier(x + width, y + height - inlineTextMarginRadius,
                        x + 2 * Math.abs(inlineTextMarginLeft) + w * 1 / 2.0f, y + height + 2 * inlineTextMarginRadius,
                        x + 2 * Math.abs(inlineTextMarginLeft) + w / 2.0f, y + height - 4 * inlineTextMarginRadius,
                        x + 2 * Math.abs(inlineTextMarginLeft), y + height - inlineTextMarginRadius);
                path.closeIfOpen();
            } else {
                path.addBezier(x + 2 * Math.abs(inlineTextMarginLeft), y + inlineTextMarginRadius,
                        x + 2 * Math.abs(inlineTextMarginLeft) + w / 2.0f, y - 2 * inlineTextMarginRadius,
                        x + 2 * Math.abs(inlineTextMarginLeft) + w / 2.0f, y + 4 * inlineTextMarginRadius,
                        x + width, y + inlineTextMarginRadius);
                path.addBezier(x + w, y + height - inlineTextMarginRadius,
                        x + w / 2.0f, y + height + 2 * inlineTextMarginRadius,
                        x + w / 2.0f, y + height - 4 * inlineTextMarginRadius,
                        x, y + height - inlineTextMarginRadius);
                path.closeIfOpen();
            }
        }
        return path;
    }
}
