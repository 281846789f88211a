/*
 * Renders a text frame's text into a bitmap and passes it to the base renderer as shape geometry.
 * render returns false on empty text, when neither the shape nor the frame yields a fill style, or
 * when no adjusted shape array is derived. Otherwise it lays out the text and rasterizes it,
 * through renderShapeBitmap or, for numbered text, through a PageRenderer. It then picks a center
 * point, builds geometry around the text bounds and calls drawShape. hasZeroLineWidth is a
 * separate check on a frame's layout width.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class ShapeRenderer extends BaseRenderer {
    /**
     * unitSize goes to the base and is later passed to createGeometry; the second base argument is
     * fixed at 100.
     */
    public ShapeRenderer(float unitSize) {
        super(unitSize, 100.0f);
    }

    /**
     * Returns true only after drawShape has run; every early exit returns false without drawing.
     * tf must be non-null because its text is read first.
     */
    public final boolean render(BaseTextRenderer textRenderer, ShapeRenderContext context, PathShape shape, TextFrame2 tf) {
        if (StringUtil.isEmpty(tf.getPlainText())) {
            return false;
        } else {
            StrokeStyle2 shapeFill = ShapeTable.getFillFromShape(shape);
            StrokeStyle2 frameFill = ShapeTable.getFillFromFrame(tf);

            if (frameFill == null && shapeFill == null) {
                return false;
            } else {
                // The shape's fill takes precedence over the frame's for line cap, dash pattern
                // and width; the resulting array feeds both the rotation matrix and drawShape.
                float[] associatedShape = shapeFill != null
                    ? ShapeTable.getAdjustedShape(shapeFill.getLineCap(),
                    shapeFill.getDashPattern(), shapeFill.getLineWidth())
                    : ShapeTable.getAdjustedShape(frameFill.getLineCap(),
                    frameFill.getDashPattern(), frameFill.getLineWidth());

                if (associatedShape == null) {
                    return false;
                } else {
                    ChartLayoutData shapeData = LayoutLookup.lookupShape(shape);
                    // Thickness comes from the shape's layout only when the shape has its own
                    // fill; otherwise it is 0.
                    float thickness = shapeData != null && shapeFill != null ? shapeData.getThickness() : 0.0f;
                    int shapeCount = 1;

                    Matrix4x4 shapeMatrix = createRotationMatrix(associatedShape).copy();

                    ShapeFrame2 shapeFrame = null;
                    RectangleF2 shapeRect = new RectangleF2();

                    ShapeFrame2[] frameHolder = new ShapeFrame2[]{shapeFrame};
                    RectangleF2[] rectholder = new RectangleF2[]{shapeRect};

                    // layoutShapeInto fills both holders, and the rectangle's origin offsets the
                    // text position below.
                    ShapeLayoutHelper.layoutShapeInto(tf.textProvider, frameHolder, rectholder, context);
                    shapeFrame = frameHolder[0];
                    rectholder[0].copyTo(shapeRect);

                    RasterBitmap textImage;
                    RectangleF2 textBounds = new RectangleF2();
                    Vector2F imageOffset = new Vector2F();
                    // Clips the context to the shape's own width and height, starting at the
                    // origin.
                    context.setClipRect(new RectangleF2(0.0f, 0.0f, shape.getWidth(), shape.getHeight()));

                    if (!tf.hasNumbering()) {
                        ChartLine textLine = tf.textProvider;
                        PointF2 primaryFont = textLine.getPrimaryFont().copy();
                        Bounds bounds = tf.getBounds().copy();
                        // The position is the layout origin plus the frame's left/top bounds and
                        // the primary font point; the extent is the secondary font X and the
                        // measured text height.
                        Vector2F position = new Vector2F(shapeRect.getX() + bounds.left + primaryFont.X,
                            shapeRect.getY() + bounds.top + primaryFont.Y);
                        Vector2F extent = new Vector2F(textLine.getSecondaryFont().X,
                            ShapeLayoutHelper.measureTextHeight(textLine));

                        // With a shape fill the center is the shape's center; without one it is
                        // the text's center. For example, position (10,20) with extent (100,40)
                        // gives (60,40).
                        Vector2F center = shapeFill == null ?
                            new Vector2F(position.getX() + extent.getX() / 2.0f,
                                position.getY() + extent.getY() / 2.0f)
                            : new Vector2F(shape.getX() + shape.getWidth() / 2.0f,
                            shape.getY() + shape.getHeight() / 2.0f);
                        center.copyTo(imageOffset);

                        RectangleF2[] boundsHolder = new RectangleF2[]{textBounds};
                        textImage = renderShapeBitmap(textRenderer, context, shape, tf, position.copy(), extent.copy(), boundsHolder);
                        boundsHolder[0].copyTo(textBounds);
                    } else {
                        // Numbered text goes through a PageRenderer, which also reports the bounds
                        // and is disposed even on failure.
                        PageRenderer pr = new PageRenderer(null);

                        try {
                            RectangleF2[] boundsHolder = new RectangleF2[]{textBounds};
                            textImage = pr.render(context, shape, tf, boundsHolder);
                            boundsHolder[0].copyTo(textBounds);
                        } finally {
                            if (pr != null) {
                                pr.dispose();
                            }

                        }

                        Vector2F center = shapeFill == null ?
                            new Vector2F(textBounds.getX() + textBounds.getWidth() / 2.0f,
                                textBounds.getY() + textBounds.getHeight() / 2.0f)
                            : new Vector2F(shape.getX() + shape.getWidth() / 2.0f, shape.getY() + shape.getHeight() / 2.0f);
                        center.copyTo(imageOffset);
                    }

                    // A single range carries the text bitmap as both its top and bottom border,
                    // with the end column set to the shape count of 1.
                    StartEndRange range = new StartEndRange();
                    range.setEndColumn(shapeCount);
                    range.setBorderTop(textImage);
                    range.setBorderBottom(textImage);

                    // When mirrored, the center moves to the center of the previous shape's frame.
                    if (isMirrored()) {
                        imageOffset = new Vector2F(
                            shape.getPreviousShape().getShapeFrame().getCenterX(),
                            shape.getPreviousShape().getShapeFrame().getCenterY()
                        );
                    }

                    range.setFill(this.createGeometry(imageOffset.copy(), thickness, textBounds.copy(), true, this.unitSize));
                    // Half-extents start at half the text bounds and shrink, per axis, to the
                    // smallest absolute coordinate among the face points computed under the
                    // rotation matrix.
                    Vector3F minSize = new Vector3F(textBounds.getWidth() / 2.0f, textBounds.getHeight() / 2.0f, 0.0f);
                    Vector3F parentVector = new Vector3F();
                    Vector3F maxPoint = new Vector3F();
                    Vector3F[] minHolder = new Vector3F[]{parentVector};
                    Vector3F[] maxHolder = new Vector3F[]{maxPoint};
                    range.getFill().computeFacePoints(shapeMatrix.copy(), minHolder, maxHolder);
                    minHolder[0].copyTo(parentVector);
                    maxHolder[0].copyTo(maxPoint);
                    minSize.setX(GeometryUtils.minOfAll(minSize.getX(), MathUtils.absFloat(parentVector.getX()), MathUtils.absFloat(maxPoint.getX())));
                    minSize.setY(GeometryUtils.minOfAll(minSize.getY(), MathUtils.absFloat(parentVector.getY()), MathUtils.absFloat(maxPoint.getY())));
                    ItemList renderElements = new ItemList<>();
                    renderElements.addItem(range);

                    this.drawShape(textRenderer, shape, renderElements, shapeMatrix.copy(), imageOffset.copy(), minSize.copy(), shapeCount, associatedShape, ShapeSettingsFactory.createDefaultSettings());
                    return true;
                }
            }
        }
    }

    /**
     * Rasterizes the text into a new bitmap padded on every side by the smaller secondary font
     * component, and writes the padded bounds into rectholder[0]. The pixel size scales those
     * bounds by transform elements 0 and 3, or by 1 without graphics, and rounds by adding 0.5;
     * for example, 120 by 60 at 2 gives 240 by 120.
     */
    private RasterBitmap renderShapeBitmap(BaseTextRenderer textRenderer, ShapeRenderContext context, PathShape shape, TextFrame2 tf, Vector2F leftTop, Vector2F size, RectangleF2[] rectholder) {
        PointF2 secondaryFont = tf.textProvider.getSecondaryFont().copy();
        float minSize = MathUtils.minFloat(secondaryFont.X, secondaryFont.Y);
        rectholder[0] = new RectangleF2(leftTop.getX() - minSize, leftTop.getY() - minSize, size.getX() + minSize * 2.0f, size.getY() + minSize * 2.0f);
        Graphics2 graphics = textRenderer.getGraphics();
        float sx = graphics != null ? graphics.getTransform().getElements()[0] : 1.0f;
        float sy = graphics != null ? graphics.getTransform().getElements()[3] : 1.0f;
        int width = TypeUtil.toInt(rectholder[0].getWidth() * sx + 0.5f, 13);
        int height = TypeUtil.toInt(rectholder[0].getHeight() * sy + 0.5f, 13);
        RasterBitmap image = new RasterBitmap(width, height, 2498570);
        // The resolution is fixed at 96 DPI, and the bitmap is cleared to black before the text is
        // drawn.
        image.setResolution(96.0f, 96.0f);

        Graphics2 clearGraphics = Graphics2.create(image);

        try {
            clearGraphics.clear(ArgbColor.getBlack().duplicate());
        } finally {
            if (clearGraphics != null) {
                clearGraphics.dispose();
            }

        }

        Canvas2 canvas = new Canvas2(image, rectholder[0].getWidth(), rectholder[0].getHeight());

        try {
            PointF2 primaryFont = tf.textProvider.getPrimaryFont().copy();
            // Translates the canvas so that the primary font point lands at the padding offset,
            // which aligns the text with the padded bounds.
            canvas.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -primaryFont.X + minSize, -primaryFont.Y + minSize));
            tf.textProvider.render(canvas, context);
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }

        }

        return image;
    }

    /**
     * True when the layout width is zero in magnitude and, if a layout exists, it has no X axis.
     * With no layout the width is taken as 0, so the result is true.
     */
    public static boolean hasZeroLineWidth(TextFrame2 textFrame) {
        ChartLayoutData layout = LayoutLookup.lookupFrame(textFrame);
        float width = layout != null ? layout.getWidth() : 0.0f;
        return layout != null ? MathUtils.absFloat(width) < Float.MIN_VALUE && layout.getXAxis() == null : MathUtils.absFloat(width) < Float.MIN_VALUE;
    }
}
