package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.BitmapDecoder;

// Geometry helpers for shape elements: bounds, anchored spans, marker sizes and rotation transforms.
final class ShapeGeometry4 {

    static String MAXWIDTH = "MAXWIDTH";

    static String ENDLINE  = "ENDLINE";

    /**
     * Returns the box a preset shape covers: its first outline path, padded by half of
     * getSizing().getWidth(), joined with the rectangle from computeConnectorPoints.
     */
    static RectangleF2 getPresetShapeBounds(final ShapeElement shape) {
        PathBuilder[] paths = null;
        // A new rectangle is built from the bounds values, so whatever the path builders or the
        // inflate below do to it never reaches shape.getBounds().
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                shape.getBounds().getWidth(), shape.getBounds().getHeight());
        // Only sub-types 37, 38 and 39 build an outline; any other sub-type leaves paths null and
        // falls back to the plain bounds.
        switch (shape.getSubType()) {
        case 37:
            paths = ArrowShapeLayout.buildPaths(shape, rectangleF2);
            break;
        case 38:
            paths = PresetShape3.buildGeometry(shape, rectangleF2);
            break;
        case 39:
            paths = PieSliceRenderer.buildSliceGeometry(shape, rectangleF2);
            break;
        }
        RectangleF2 rectangleF3;
        if (paths != null && paths.length > 0) {
            // Only the first path is measured, so any further paths a builder returns add nothing
            // to the result.
            rectangleF3 = BitmapDecoder.getBounds(paths[0]);
        } else {
            rectangleF3 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                    shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }
        // Grows the box by half the sizing width on every side; a width of 4 adds 2 to each edge,
        // so 4 to the total width and height.
        rectangleF3.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        final RectangleF2 rectangleF4 = computeConnectorPoints(shape);
        // The eight corners span both rectangles, so the result is their union, whichever of the
        // two lies further out on each side.
        return getBoundingRect(new PointF2[] { new PointF2(rectangleF3.getLeft(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getLeft(), rectangleF3.getBottom()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getBottom()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getBottom()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getBottom()) });
    }

    /**
     * Sub-types 34 and 40 count here although getPresetShapeBounds builds no outline for them.
     */
    private static boolean isPresetShapeType(final ShapeElement shape) {
        switch (shape.getSubType()) {
        case 34:
        case 37:
        case 38:
        case 39:
        case 40:
            return true;
        default:
            return false;
        }
    }

    /**
     * Unlike getPresetShapeBounds, the outline rectangle starts at getLeftPos/getTopPos rather
     * than at the bounds' X and Y.
     */
    static RectangleF2 getArcShapeBounds(final ShapeElement shape) {
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getLeftPos(), shape.getTopPos(),
                shape.getBounds().getWidth(), shape.getBounds().getHeight());
        final PathBuilder[] paths = ArcPresetShape.buildPathSegments(shape, rectangleF2);
        // paths[0] is read without a length check, so the arc builder must return a non-empty
        // array or this throws.
        RectangleF2 rectangleF3 = BitmapDecoder.getBounds(paths[0]);
        rectangleF3.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        final RectangleF2 rectangleF4 = computeConnectorPointsFromPoint(shape, rectangleF3);
        return getBoundingRect(new PointF2[] { new PointF2(rectangleF3.getLeft(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getLeft(), rectangleF3.getBottom()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getBottom()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getBottom()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getBottom()) });
    }

    /**
     * Builds the anchored rectangle from the from/to cell span, stores the measured span on the
     * shape, and, if applyOffset is set, shifts it back by the shape's offsets.
     */
    static RectangleF2 getSpanBounds(final ShapeElement shape, final boolean applyOffset) {
        final int fromColumn = shape.getFromColumn();
        final int fromRow = shape.getFromRow();
        final int toColumn = shape.getToColumn();
        final int toRow = shape.getToRow();
        // Measure the anchored span in each direction and add a 5-unit margin.
        float spanWidth;
        float rectWidth;
        // Columns run forward when fromColumn + 1 <= toColumn. Forward, the width is span + bounds
        // width + 5, so a span of 100 with a bounds width of 20 gives 125. Backward, it is
        // max(span, bounds width) + 5, so a span of 30 with a width of 50 gives 55.
        if (fromColumn + 1 <= toColumn) {
            spanWidth = shape.getHorizontalDistance(fromColumn + 1, 0, toColumn, shape.getToColumnOffset());
            rectWidth = spanWidth + shape.getBounds().getWidth() + 5.0f;
        } else {
            spanWidth = shape.getHorizontalDistance(toColumn, shape.getToColumnOffset(), fromColumn + 1, 0);
            rectWidth = spanWidth + 5.0f;
            if (shape.getBounds().getWidth() > spanWidth) {
                rectWidth = shape.getBounds().getWidth() + 5.0f;
            }
        }
        float spanHeight;
        float rectHeight;
        // Rows compare fromRow itself, while columns compare fromColumn + 1; the two axes are not
        // symmetric.
        if (fromRow <= toRow) {
            spanHeight = shape.getVerticalDistance(fromRow, 0, toRow, shape.getToRowOffset());
            rectHeight = spanHeight + shape.getBounds().getHeight() + 5.0f;
        } else {
            spanHeight = shape.getVerticalDistance(toRow, shape.getToRowOffset(), fromRow, 0);
            rectHeight = spanHeight + 5.0f;
            if (shape.getBounds().getHeight() > spanHeight) {
                rectHeight = shape.getBounds().getHeight() + 5.0f;
            }
        }
        // The stored anchor sizes are the raw spans, without the 5-unit margin and without the
        // bounds size added.
        shape.setAnchorWidth(spanWidth);
        shape.setAnchorHeight(spanHeight);
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                rectWidth, rectHeight);
        // Each axis is shifted by its negative offset only when that axis runs forward: both
        // forward shifts X and Y, one reversed axis keeps its coordinate, and both reversed leave
        // the position unchanged.
        if (applyOffset) {
            float offsetX;
            float offsetY;
            if (shape.getFromRow() > shape.getToRow() && shape.getFromColumn() + 1 <= shape.getToColumn()) {
                offsetX = -shape.getOffsetX();
                offsetY = 0.0f;
            } else if (shape.getFromColumn() + 1 > shape.getToColumn() && shape.getFromRow() <= shape.getToRow()) {
                offsetX = 0.0f;
                offsetY = -shape.getOffsetY();
            } else if (shape.getFromColumn() + 1 > shape.getToColumn() && shape.getFromRow() > shape.getToRow()) {
                offsetY = (offsetX = 0.0f);
            } else {
                offsetX = -shape.getOffsetX();
                offsetY = -shape.getOffsetY();
            }
            rectangleF2.setX(rectangleF2.getX() + offsetX);
            rectangleF2.setY(rectangleF2.getY() + offsetY);
        }
        return rectangleF2;
    }

    /**
     * Fills widths[0] and lengths[0] with marker sizes, so both arrays need at least one element.
     * Scales up to 1 use the first table and any larger scale the second; the values are not
     * divided by the scale.
     */
    private static void fillMarkerSizes(final int markerType, final int widthIndex, final int lengthIndex,
            final RenderState2 state, final float[] widths, final float[] lengths) {
        if (state.getScale() <= 1.0f) {
            // Any widthIndex other than 0 or 1 takes the last table, and lengthIndex is treated
            // the same way.
            if (widthIndex == 0) {
                switch (markerType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 4.5f;
                    break;
                default:
                    widths[0] = 6.5f;
                    break;
                }
            } else if (widthIndex == 1) {
                switch (markerType) {
                case 1:
                case 2:
                    widths[0] = 7.0f;
                    break;
                case 3:
                case 4:
                    widths[0] = 13.0f;
                    break;
                default:
                    widths[0] = 9.0f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                case 3:
                    widths[0] = 12.5f;
                    break;
                case 2:
                case 4:
                    widths[0] = 23.0f;
                    break;
                default:
                    widths[0] = 12.5f;
                    break;
                }
            }
            if (lengthIndex == 0) {
                switch (markerType) {
                case 1:
                case 2:
                    lengths[0] = 4.5f;
                    break;
                case 3:
                case 4:
                    lengths[0] = 6.5f;
                    break;
                default:
                    lengths[0] = 6.0f;
                    break;
                }
            } else if (lengthIndex == 1) {
                switch (markerType) {
                case 1:
                case 2:
                    lengths[0] = 7.0f;
                    break;
                case 3:
                case 4:
                    lengths[0] = 10.0f;
                    break;
                default:
                    lengths[0] = 8.5f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                case 2:
                case 5:
                    lengths[0] = 12.5f;
                    break;
                case 3:
                case 4:
                    lengths[0] = 18.0f;
                    break;
                default:
                    lengths[0] = 12.5f;
                    break;
                }
            }
        } else {
            if (widthIndex == 0) {
                switch (markerType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 4.0f;
                    break;
                default:
                    widths[0] = 10.0f;
                    break;
                }
            } else if (widthIndex == 1) {
                switch (markerType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 8.0f;
                    break;
                default:
                    widths[0] = 14.0f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 16.0f;
                    break;
                default:
                    widths[0] = 20.0f;
                    break;
                }
            }
            if (lengthIndex == 0) {
                switch (markerType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    lengths[0] = 4.0f;
                    break;
                default:
                    lengths[0] = 10.0f;
                    break;
                }
            } else if (lengthIndex == 1) {
                switch (markerType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    lengths[0] = 8.0f;
                    break;
                default:
                    lengths[0] = 14.0f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    lengths[0] = 16.0f;
                    break;
                default:
                    lengths[0] = 20.0f;
                    break;
                }
            }
        }
    }

    /**
     * Returns the axis-aligned box of the shape's outline after rotation about its centre, padded
     * by half the sizing width.
     */
    static RectangleF2 getRotatedShapeBounds(final ShapeElement shape) {
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                shape.getBounds().getWidth(), shape.getBounds().getHeight());
        // Zero-sized shapes get their size from the element, never less than a tiny positive value.
        if (shape.getBounds().getWidth() == 0.0f) {
            // rectangleF2 was copied before this, so the path builders still see the original zero
            // size; the substitute width and height reach only createRotationMatrix through
            // getWidth/getHeight.
            shape.setWidth(MathUtil.toFloat(shape.element.getWidth()));
            if (shape.getWidth() == 0.0f) {
                shape.setWidth(0.001f);
            }
        }
        if (shape.getBounds().getHeight() == 0.0f) {
            shape.setHeight(MathUtil.toFloat(shape.element.getHeight()));
            if (shape.getHeight() == 0.0f) {
                shape.setHeight(0.001f);
            }
        }
        PathBuilder path = null;
        // Only sub-types 13, 66, 67 and 68 are rotated; any other sub-type returns the unrotated
        // copy of the bounds.
        switch (shape.getSubType()) {
        case 13:
            path = FlowChartShape.buildPath(shape, rectangleF2, false);
            break;
        case 66:
            path = CalloutShape4.buildOutline(shape, rectangleF2, false);
            break;
        case 67:
            path = PresetShapeGeometry3.createPresetPath(shape, rectangleF2, false);
            break;
        case 68:
            // Only the first of the returned paths is measured.
            path = PresetShapeRenderer2.buildPaths(shape, rectangleF2, false)[0];
            break;
        }
        RectangleF2 rectangleF3;
        if (path != null) {
            final PointF2[] points = path.getPoints();
            final Matrix2 matrix = createRotationMatrix(shape);
            // The points are transformed in place, and the returned array is not used, so the
            // bounds below are measured from the rotated points.
            matrix.transformPoints(points);
            rectangleF3 = TextRenderer.getBounds(points);
        } else {
            rectangleF3 = rectangleF2;
        }
        // Padding comes after rotation, so the margin is added to the axis-aligned box, not to the
        // rotated outline.
        rectangleF3.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return rectangleF3;
    }

    // Rotation about the centre of the shape's rectangle.
    static Matrix2 createRotationMatrix(final ShapeElement shape) {
        final Matrix2 matrix2 = new Matrix2();
        // Uses getLeftPos/getTopPos with getWidth/getHeight; left 10, top 20, width 100 and height
        // 40 give a centre of (60, 40).
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getLeftPos(), shape.getTopPos(), shape.getWidth(),
                shape.getHeight());
        final PointF2 center = new PointF2(rectangleF2.getX() + rectangleF2.getWidth() / 2.0f,
                rectangleF2.getY() + rectangleF2.getHeight() / 2.0f);
        // The two translations bracket the rotation and use the same normalized centre, so they
        // cancel and the rotation turns about the centre; changing either one alone moves the
        // pivot.
        matrix2.translate(MathUtil.normalize(center.getX()), MathUtil.normalize(center.getY()));
        matrix2.rotate(shape.getRotation());
        matrix2.translate(-MathUtil.normalize(center.getX()), -MathUtil.normalize(center.getY()));
        return matrix2;
    }

    /**
     * Returns the marker width and length for the current scale; a marker type outside the cases
     * of a branch keeps that branch's fallback, which is 0 below scale 2.
     */
    static TextSize getMarkerSize(final int markerType, final int widthIndex, final int lengthIndex,
            final RenderState2 state) {
        float width = 0.0f;
        float length = 0.0f;
        boolean scaled = false;
        // There are three regimes: scale up to 1, above 1 but below 2, and 2 or more; exactly 2.0
        // falls into the last one.
        if (state.getScale() <= 1.0f) {
            if (widthIndex == 0) {
                switch (markerType) {
                case 1:
                    width = 2.5f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            } else if (widthIndex == 1) {
                switch (markerType) {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 8.0f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 10.0f;
                    break;
                case 4:
                    width = 10.0f;
                    break;
                case 5:
                    width = 12.0f;
                    break;
                }
            }
            if (lengthIndex == 0) {
                switch (markerType) {
                case 1:
                    length = 3.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 4.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 6.0f;
                    break;
                }
            } else if (lengthIndex == 1) {
                switch (markerType) {
                case 1:
                    length = 4.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 4.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 10.0f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                    length = 6.0f;
                    break;
                case 2:
                    length = 6.0f;
                    break;
                case 3:
                    length = 10.0f;
                    break;
                case 4:
                    length = 10.0f;
                    break;
                case 5:
                    length = 12.0f;
                    break;
                }
            }
        } else if (state.getScale() < 2.0f) {
            if (widthIndex == 0) {
                switch (markerType) {
                case 1:
                    width = 2.5f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            } else if (widthIndex == 1) {
                switch (markerType) {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            }
            if (lengthIndex == 0) {
                switch (markerType) {
                case 1:
                    length = 3.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 4.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 8.0f;
                    break;
                }
            } else if (lengthIndex == 1) {
                switch (markerType) {
                case 1:
                    length = 4.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 8.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 8.0f;
                    break;
                }
            } else {
                switch (markerType) {
                case 1:
                    length = 6.0f;
                    break;
                case 2:
                    length = 6.0f;
                    break;
                case 3:
                    length = 6.0f;
                    break;
                case 4:
                    length = 6.0f;
                    break;
                case 5:
                    length = 8.0f;
                    break;
                }
            }
        } else {
            // At larger scales the sizes grow with the rounded scale and are divided by it at the end.
            final int scale = (int) (state.getScale() + 0.5f);
            if (widthIndex == 0) {
                width = 3.0f;
                switch (markerType) {
                case 1:
                    scaled = true;
                    final int[] widths = { 6, 7, 8, 11, 12, 15, 16, 17, 20, 21, 24, 27, 28, 30, 32 };
                    final int index = scale - 2;
                    // Beyond the table, the width keeps growing by 2 per step from the last entry;
                    // scale 17 gives index 15 and 32 + 2 * 1 = 34.
                    if (widths.length > index) {
                        width = widths[index];
                        break;
                    }
                    width = widths[widths.length - 1] + 2 * (index - 14);
                    break;
                case 5:
                    scaled = true;
                    final int[] widths2 = { 9, 11, 14, 18, 22, 24, 28, 32, 35, 39, 42, 45, 48, 53, 56 };
                    final int index2 = scale - 2;
                    if (widths2.length > index2) {
                        width = widths2[index2];
                        break;
                    }
                    // Beyond its 15 entries, this table grows by 4 per step; index 15 gives 56 + 4
                    // = 60.
                    width = widths2[widths2.length - 1] + 4 * (index2 - 14);
                    break;
                }
            } else if (widthIndex == 1) {
                width = 3.0f;
                switch (markerType) {
                case 1:
                    scaled = true;
                    if (2 == scale) {
                        width = 9.0f;
                        break;
                    }
                    // Odd and even scales follow separate lines: 3 gives 10 and 5 gives 16, while
                    // 4 gives 12 and 6 gives 18. 6 * (scale - 3) is always even, so the integer
                    // division is exact.
                    if (1 == scale % 2) {
                        width = 10 + 6 * (scale - 3) / 2;
                        break;
                    }
                    width = 12 + 6 * (scale - 4) / 2;
                    break;
                case 3:
                    scaled = true;
                    if (scale < 3) {
                        width = 8.0f;
                        break;
                    }
                    width = 9 + 3 * (scale - 3);
                    break;
                case 4:
                    scaled = true;
                    if (scale < 3) {
                        width = 8.0f;
                        break;
                    }
                    width = 9 + 3 * (scale - 3);
                    break;
                case 5:
                    scaled = true;
                    if (2 == scale) {
                        width = 12.0f;
                        break;
                    }
                    width = 14 + 4 * (scale - 3);
                    break;
                }
            } else {
                width = 5.0f;
                switch (markerType) {
                case 1:
                    scaled = true;
                    if (2 == scale) {
                        width = 14.0f;
                        break;
                    }
                    width = 5 * scale;
                    break;
                case 5:
                    scaled = true;
                    if (2 == scale) {
                        width = 16.0f;
                        break;
                    }
                    width = 6 * scale;
                    break;
                }
            }
            if (lengthIndex == 0) {
                length = 2.0f;
                switch (markerType) {
                case 1:
                    scaled = true;
                    length = 6 + 2 * (scale - 2);
                    break;
                case 5:
                    scaled = true;
                    final int[] lengths = { 8, 10, 12, 16, 18, 22, 26, 28, 32, 34, 38, 40, 42, 46, 50, 52, 56 };
                    final int index3 = scale - 2;
                    if (lengths.length > index3) {
                        length = lengths[index3];
                        break;
                    }
                    // This table has 17 entries, so the growth starts after index 16; index 17
                    // gives 56 + 4 = 60.
                    length = lengths[lengths.length - 1] + 4 * (index3 - 16);
                    break;
                }
            } else if (lengthIndex == 1) {
                length = 3.0f;
                switch (markerType) {
                case 1:
                    scaled = true;
                    if (2 == scale) {
                        length = 8.0f;
                        break;
                    }
                    if (1 == scale % 2) {
                        // For odd scales, 3 gives 8 and 5 gives 14.
                        length = 8 + 6 * (scale - 3) / 2;
                        break;
                    }
                    length = 12 + 6 * (scale - 4) / 2;
                    break;
                case 3:
                    scaled = true;
                    if (scale < 3) {
                        length = 8.0f;
                        break;
                    }
                    length = 9 + 3 * (scale - 3);
                    break;
                case 4:
                    scaled = true;
                    if (scale < 3) {
                        length = 8.0f;
                        break;
                    }
                    length = 9 + 3 * (scale - 3);
                    break;
                case 5:
                    scaled = true;
                    length = 10 + 4 * (scale - 2);
                    break;
                }
            } else {
                length = 5.0f;
                switch (markerType) {
                case 1:
                    scaled = true;
                    if (2 == scale) {
                        length = 13.0f;
                        break;
                    }
                    length = 5 * scale;
                    break;
                case 5:
                    scaled = true;
                    if (2 == scale) {
                        length = 15.0f;
                        break;
                    }
                    length = 6 * scale;
                    break;
                }
            }
            // Once any case sets scaled, both dimensions are divided, including a fallback such as
            // 3 that was not itself scaled. At scale 3, marker type 1 with both indexes 0 gives 7
            // / 3 ≈ 2.33 and 8 / 3 ≈ 2.67.
            if (scaled) {
                width /= scale;
                length /= scale;
            }
        }
        return new TextSize(width, length);
    }

}
