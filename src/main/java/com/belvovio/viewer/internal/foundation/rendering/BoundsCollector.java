/*
 * Walks a render node tree as a visitor and folds every coordinate, size, pen width and similar
 * number it meets into one running minimum and maximum, with X and Y values sharing a single
 * range. measure resets the range and starts the walk at the given node. Canvas, path, glyph and
 * brush handling recurse into child paths, while segments, images, bookmarks, outline items and
 * form fields add their own points and sizes. After measure returns, callers read hasValues,
 * getMinValue and getMaxValue; if nothing was included, hasValues is false and both bounds stay 0.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.PenBrush;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class BoundsCollector extends RenderVisitor {
    /**
     * Set by the first include call; until then minValue and maxValue hold placeholder zeros.
     */
    private boolean hasValue;
    private float minValue;
    private float maxValue;

    public BoundsCollector() {
    }

    /**
     * Resets the range before walking, so each call measures only this node's tree and discards
     * anything added earlier through includeRectangle.
     */
    public void measure(ApsNode node) {
        this.minValue = this.maxValue = 0;
        this.hasValue = false;
        node.accept(this);
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        if (canvas.getMatrix() != null) {
            includeMatrix(canvas.getMatrix());
        }

        if (canvas.getLayout() != null) {
            includeDestination(canvas.getLayout());
        }

        if (canvas.getPath() != null) {
            canvas.getPath().accept(this);
        }
    }

    private void includeDestination(Destination2 destination) {
        // Only the Y of the layout's context enters the range.
        include(destination.getContext().getY());
    }

    /**
     * The first value seeds both bounds and later values only widen them. For example include(5),
     * include(2), include(9) leaves min 2 and max 9, and a repeated value changes nothing.
     */
    private void include(float value) {
        if (!hasValues()) {
            this.hasValue = true;
            minValue = value;
            maxValue = value;
        } else {
            if (value < getMinValue()) {
                minValue = value;
            }

            if (value > getMaxValue()) {
                maxValue = value;
            }

        }
    }

    /**
     * Adds all four edges to the current range without resetting it, so a later measure call
     * discards them.
     */
    public void includeRectangle(Rectangle2 rectangle) {
        include(rectangle.getLeft());
        include(rectangle.getTop());
        include(rectangle.getRight());
        include(rectangle.getBottom());
    }

    private static void includeMatrix(Matrix2 matrix) {
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        if (glyphs.getPath() != null) {
            glyphs.getPath().accept(this);
        }
        if (glyphs.getMatrix() != null) {
            includeMatrix(glyphs.getMatrix());
        }
        if (glyphs.getFont() != null) {
            includeDrRectangle(glyphs.getFont());
        }
        // Position and font size are included even when the glyphs carry no path, matrix or font.
        includePoint(glyphs.getPosition().copy());
        includeSize(glyphs.getTextState().getSize());
    }

    private static void includeDrRectangle(DrRectangle rectangle) {
    }

    @Override
    public void visitPathStart(Path2 path) {
        if (path.getMatrix() != null) {
            includeMatrix(path.getMatrix());
        }
        if (path.getBrush() != null) {
            includeBrush(path.getBrush());
        }
        if (path.getRectangle() != null) {
            includeDrRectangle(path.getRectangle());
        }
        if (path.getNode() != null) {
            path.getNode().accept(this);
        }
    }

    /**
     * Brushes that are not PenBrush instances add nothing at all. For pen brushes, the pen width
     * is included before any type-specific part.
     */
    private void includeBrush(Brush2 brush) {
        PenBrush penBrush = TypeHelper.tryCast(brush, PenBrush.class);
        if (penBrush == null)
            return;
        includePen(penBrush.getPen());

        // Type code 3 is handled as a linear gradient and contributes its rectangle's Y. Type code
        // 5 is handled as a ShapePath and contributes its start point plus everything found by
        // walking its path node.
        switch (brush.getType()) {
            case 3:
                include(((LinearGradientBrush2) brush).getRectangle().getY());
                break;
            case 5:
                ShapePath shapePath = (ShapePath) brush;
                includePoint(shapePath.getStartPoint().copy());
                shapePath.getPathNode().accept(this);
                break;
            default:
                break;
        }
    }

    private void includePen(Pen pen) {
        include(pen.getWidth());
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        for (int i = 0; i < segment.getPoints().size(); i++) {
            includePoint(segment.getPoints().get(i).copy());
        }
    }

    private void includePoint(PointF2 point) {
        include(point.getX());
        include(point.getY());
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        includePoint(segment.getPoints().getSecond().copy());
        includePoint(segment.getPoints().getThird().copy());
        includePoint(segment.getPoints().getFourth().copy());
        includePoint(segment.getPoints().getFirst().copy());
    }

    @Override
    public void visitImage(Image2 image) {
        if (image.getMatrix() != null) {
            includeMatrix(image.getMatrix());
        }
        includePoint(image.getLocation().copy());
        includeSize(image.getDimensions().getSize());

    }

    private void includeSize(SizeF2 size) {
        include(size.getWidth());
        include(size.getHeight());
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        includePoint(bookmark.getLocation().copy());
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        includePoint(outlineItem.getContext().copy());
    }

    @Override
    public void visitFormFieldText(TextFormField field) {
        includePoint(field.getLocation().copy());
        includeSize(field.getBounds25().getSize());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        includePoint(field.getLocation().copy());
        // A checkbox's size is a single number and is added as it is, unlike the width and height
        // pair added for text fields.
        include(field.getSize());
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        includePoint(field.getLocation().copy());
    }

    @Override
    public boolean visitGroup(Group group) {
        return true;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public boolean hasValues() {
        return hasValue;
    }
}
