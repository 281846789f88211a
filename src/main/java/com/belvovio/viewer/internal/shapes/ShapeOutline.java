/*
 * Builds the outline of a callout: a rectangular box joined by a narrower neck to an arrowhead,
 * pointing right for orientation 1 or 2 and left for 3 or 4. newClip reads the shape size and up
 * to four adjustment values from textItem and scales them from 21600ths into four control
 * coordinates x1, y1, x2, y2. It then places eleven polygon points from those coordinates. It also
 * replaces the path rectangle that drawText passes to layoutText, so text follows the last newClip
 * call; before any such call, the rectangle from the constructor is used.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.compat.system.ValueConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Outline of a callout box with an arrow pointing to the right or to the left.
 */
class ShapeOutline extends FrameElement {
    /**
     * Rectangle passed to layoutText by drawText. The constructor sets it, and each newClip call
     * replaces it: first with the bounds, then, for orientations 1 and 2, with the box part to the
     * left of the neck.
     */
    private RectangleF2 path = new RectangleF2();

    /**
     * Starts the text rectangle at the start point with the full style size, so text can be laid
     * out before any clip is built.
     */
    ShapeOutline(DrawingCanvas parentCanvas, float startX, float startY, ShapeStyle8 style) {
        super(parentCanvas, startX, startY, style);
        this.path = new RectangleF2(startX, startY, style.getSize().getWidth(), style.getSize().getHeight());
    }

    /**
     * Returns the callout polygon placed at startX, startY with the size of textItem; the bounds
     * argument only seeds the text rectangle, not the polygon. For an orientation other than 1 to
     * 4, no polygon is added to the returned builder.
     */
    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        // This copy is taken before the geometry is computed and stays as the text rectangle for
        // orientations 3 and 4, which do not set it again.
        path = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        float x = startX;
        float y = startY;
        float width = textItem.getSize().getWidth();
        float height = textItem.getSize().getHeight();
        float kx1 = 0;
        float kx2 = 0;
        float kx3 = 0;
        float kx4 = 0;
        float ky1 = 0;
        float ky2 = 0;
        float ky3 = 0;
        float ky4 = 0;
        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;
        // Adjustment values replace the default geometry, given in 21600ths of the shape size.
        switch (textItem.geometry.adjustments.size()) {
            case 0:
            default:
                // Defaults used when there are no adjustments, and also for any count above four.
                // Example for a 216 by 108 shape: x1 = 142.94, y1 = 26.165, x2 = 181.06, y2 =
                // 39.525.
                x1 = width * 14294 / 21600;
                y1 = height * 5233 / 21600;
                x2 = width * 18106 / 21600;
                y2 = height * 7905 / 21600;
                break;
            case 1:
                // A single adjustment overrides the coordinate chosen by its type: 327 sets x1,
                // 328 y1, 329 x2 and 330 y2, while the others keep their defaults. Any other type
                // matches no branch and leaves all four coordinates at zero.
                if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 327) {
                    x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                    y1 = height * 5233 / 21600;
                    x2 = width * 18106 / 21600;
                    y2 = height * 7905 / 21600;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 328) {
                    x1 = width * 14294 / 21600;
                    y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x2 = width * 18106 / 21600;
                    y2 = height * 7905 / 21600;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 329) {
                    x1 = width * 14294 / 21600;
                    y1 = height * 5233 / 21600;
                    x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f;
                    y2 = height * 7905 / 21600;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 330) {
                    x1 = width * 14294 / 21600;
                    y1 = height * 5233 / 21600;
                    x2 = width * 18106 / 21600;
                    y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f;
                }
                break;
            case 2:
                // Two adjustments must appear in ascending type order, and each pair fills its two
                // coordinates. A pair in any other order, or with a repeated or unknown type,
                // matches nothing and leaves all four coordinates at zero.
                if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 328) {
                    x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                    y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x2 = width * 18106 / 21600;
                    y2 = height * 7905 / 21600;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 329) {
                    x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                    y1 = height * 5233 / 21600;
                    x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                    y2 = height * 7905 / 21600;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 330) {
                    x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                    y1 = height * 5233 / 21600;
                    x2 = width * 18106 / 21600;
                    y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 328 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 329) {
                    x1 = width * 14294 / 21600;
                    y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                    y2 = height * 7905 / 21600;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 328 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 330) {
                    x1 = width * 14294 / 21600;
                    y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x2 = width * 18106 / 21600;
                    y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 329 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 330) {
                    x1 = width * 14294 / 21600;
                    y1 = height * 5233 / 21600;
                    x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f;
                    y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                }
                break;
            case 3:
                // Three adjustments follow the same ascending-order rule, and the one type not
                // present keeps its default.
                if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 328 && ((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getType() == 329) {
                    x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                    y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getValue())) / 21600f;
                    y2 = height * 7905 / 21600;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 328 && ((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getType() == 330) {
                    x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                    y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x2 = width * 18106 / 21600;
                    y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getValue())) / 21600f;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 327 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 329 && ((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getType() == 330) {
                    x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                    y1 = height * 5233 / 21600;
                    x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                    y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getValue())) / 21600f;
                } else if (((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getType() == 328 && ((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getType() == 329 && ((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getType() == 330) {
                    x1 = width * 14294 / 21600;
                    y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                    y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getValue())) / 21600f;
                }
                break;
            case 4:
                // With four adjustments only the positions matter: the first to fourth values set
                // x1, y1, x2 and y2, and their types are not checked.
                x1 = width * (ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
                y1 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(1)).getValue())) / 21600f;
                x2 = width * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(2)).getValue())) / 21600f;
                y2 = height * ValueConverter.convert(Integer.valueOf(((ShapeAdjustment) textItem.geometry.adjustments.get(3)).getValue())) / 21600f;
        }
        // The derived values reduce to the control points: ty equals y2, ly1 equals y1 and rx
        // equals x2, while tx is the arrow length, width - x2. With the example above, iy = 28.95,
        // lx = 27.835 and tx = 34.94, so the neck runs between heights 39.525 and 68.475 and the
        // arrowhead between 26.165 and 81.835.
        float iy = height - 2 * y2;
        float lx = height / 2 - y1;
        float tx = width - x2;
        float lx1 = x1;
        float rx = width - tx;
        float ly1 = height / 2 - lx;
        float ty = height / 2 - iy / 2;
        // This local builder hides the field of the same name, so the field is reached below only
        // through this.path.
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[11];
        switch (textItem.orientation) {
            case 1:
            case 2:
                // Right-pointing outline, starting at the top-left corner. It runs along the top
                // of the box to x1, down to the neck, along the neck to x2, out to the upper
                // corner of the arrowhead, to the tip at mid-height on the right edge, then back
                // the same way below.
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + lx1, y);
                points[2] = new PointF2(x + lx1, y + ty);
                points[3] = new PointF2(x + rx, y + ty);
                points[4] = new PointF2(x + rx, y + ly1);
                points[5] = new PointF2(x + width, y + height / 2);
                points[6] = new PointF2(x + rx, y + height - ly1);
                points[7] = new PointF2(x + rx, y + height - ty);
                points[8] = new PointF2(x + lx1, y + height - ty);
                points[9] = new PointF2(x + lx1, y + height);
                points[10] = new PointF2(x, y + height);
                path.addPolygon(points);
                // Text is laid out only in the box, from the left edge to x1 over the full height,
                // and not in the neck or arrowhead.
                this.path = new RectangleF2(points[0], new TextSize(points[1].getX() - points[0].getX(), height));
                break;
            case 3:
            case 4:
                // Left-pointing mirror image: the box fills the rightmost x1 of the width, the
                // neck and arrowhead run leftwards from width - x1 to tx, and the tip sits at the
                // left edge at mid-height.
                points[0] = new PointF2(x + width - lx1, y);
                points[1] = new PointF2(x + width, y);
                points[2] = new PointF2(x + width, y + height);
                points[3] = new PointF2(x + width - lx1, y + height);
                points[4] = new PointF2(x + width - lx1, y + height - ty);
                points[5] = new PointF2(x + tx, y + height - ty);
                points[6] = new PointF2(x + tx, y + height - ly1);
                points[7] = new PointF2(x, y + height / 2);
                points[8] = new PointF2(x + tx, y + ly1);
                points[9] = new PointF2(x + tx, y + ty);
                points[10] = new PointF2(x + width - lx1, y + ty);
                // No text rectangle is set here, so text keeps the full bounds rectangle copied at
                // the start of this method.
                path.addPolygon(points);
                break;
        }
        return path;
    }

    /**
     * Lays out text in the current path rectangle, which depends on whether newClip has run and
     * with which orientation.
     */
    @Override
    void drawText() throws Exception {
        super.layoutText(path);
    }
}
