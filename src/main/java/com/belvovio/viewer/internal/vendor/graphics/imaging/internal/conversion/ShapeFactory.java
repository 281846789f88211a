/*
 * Turns paint items into export shapes, one per path: paths that carry a text item become
 * TextShape, and all others become PolylineShape after closeRing has, where needed, ended the
 * outline on its first point. A running counter gives each shape its index and then advances by
 * that shape's getCount(). As a result, the handle ranges that shapes later write from their index
 * do not overlap.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.conversion;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.ArchiveException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.CellType;
import com.belvovio.viewer.internal.cad.dxf2.ShapeNode;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.shapes.PolylineShape;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.shapes.ShapeBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.shapes.TextShape;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing.paths.TextItem;

public final class ShapeFactory {
    private ShapeFactory() {
    }

    /**
     * Null items are skipped, and items with no style bypass the color check. Indexing starts at
     * 1: a polyline ending with 3 points (count 5) followed by a text (count 1) gives the polyline
     * index 1, the text index 6, and the next shape index 7.
     */
    public static ShapeNode[] createShapes(AntiDiagonalPaintContext[] items) {
        ObjectList<ShapeNode> shapes = new ObjectList<>();
        int nextIndex = 1;

        for (AntiDiagonalPaintContext item : items) {
            if (item != null) {
                // Styled items are skipped unless they have a visible pen or brush color.
                if (item.getStyle() != null) {
                    boolean hasFill = item.getStyle().getPen() != null && item.getStyle().getPen().getColor().toArgb() != 0;
                    boolean hasLine = item.getStyle().getBrush() != null && item.getStyle().getBrush().getColor().toArgb() != 0;
                    if (!hasFill && !hasLine) {
                        continue;
                    }
                }

                for (ArchiveException path : item.getPaths()) {
                    ShapePath shapePath = new ShapePath(path);
                    ShapeBase shape;

                    // A path with a text item becomes text and its points are not used; only
                    // polylines get their ring closed.
                    if (shapePath.getSource() != null) {
                        shape = createTextShape(shapePath);
                    } else {
                        closeRing(shapePath, item);
                        shape = createPolylineShape(shapePath, item.getStyle());
                    }

                    // getCount reads the final point count, so it includes any point that
                    // closeRing appended.
                    shape.setIndex(nextIndex);
                    nextIndex += shape.getCount();
                    shapes.addItem(shape);
                }
            }
        }

        return shapes.toArray(new ShapeNode[0]);
    }

    /**
     * A ring is closed when the path is marked closed or the brush color differs from the by-layer
     * color. Points A, B, C become A, B, C, A, while a path already ending on its first point, or
     * with fewer than two points, is left as is.
     */
    private static void closeRing(ShapePath shapePath, AntiDiagonalPaintContext item) {
        Color2 autoColor = Color2.BY_LAYER_COLOR;

        boolean closeRequired = shapePath.isClosed()
                || (item.getStyle() != null && item.getStyle().getBrush() != null
                && Color2.isNotEqualColor(item.getStyle().getBrush().getColor(), autoColor));

        if (closeRequired && !shapePath.isRingClosed()) {
            shapePath.getPoints().addItem(shapePath.getPoints().get_Item(0));
        }
    }

    private static ShapeBase createTextShape(ShapePath shapePath) {
        TextItem textPath = shapePath.getSource();
        Matrix2 transform = textPath.getTransform();
        Point3D2 insertPoint = toPoint(transform.transformPoint(textPath.getOrigin()));

        TextShape textShape = new TextShape();
        textShape.setText(textPath.getText());
        textShape.setAnchor(insertPoint);
        textShape.setOffsetX(shapePath.getScale());
        textShape.setStyle(textPath.getColor());

        TextFont textFont = textPath.getFont();
        // Each space in the font name is replaced by a fixed string, and the result becomes the
        // text style name.
        textShape.setLabel(StringHelper.replace(textFont.getName(), " ", "ZXMRFGI"));
        textShape.setFontName(FontUtils.getFileName(textFont.getFontFamily().getName()));

        // Rotation is the angle of the transform's X axis: m11 = 0 and m12 = 1 give atan2(1, 0) =
        // π/2, which is stored as 90 degrees.
        double angleRad = MathHelper.atan2(transform.getM12(), transform.getM11());
        textShape.setOffsetY(GeometryUtil.toDegrees(angleRad));

        return textShape;
    }

    private static PolylineShape createPolylineShape(ShapePath shapePath, CellType cell) {
        PolylineShape polyline = new PolylineShape();
        polyline.setPoints(shapePath.getPoints().toArray(new Point3D2[0]));
        polyline.setElement(cell);
        return polyline;
    }

    private static Point3D2 toPoint(FloatPoint point) {
        return new Point3D2(point.getX(), point.getY());
    }
}
