/*
 * Renders a shape's visible paths into a bitmap and draws that bitmap as a mesh layer placed at
 * the shape's frame. drawGradient scans every binding and records which ones have a visible fill
 * or line, along with their union bounds, the largest line extent and an arrow offset. It then
 * renders the bitmap through renderWithEffects and builds a mesh centred on the frame, moved by
 * the offset and flipped like the frame. It clamps the extent to the mesh's transformed endpoints
 * and hands everything to drawShapeLayers. isSimple tests a layout for having no axes and zero
 * width, and computeRotated maps a point through the frame's flips and rotation.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.paths.UnitHelper;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class GradientBrush extends BaseRenderer {
    public GradientBrush(float shadowAngle) {
        super(shadowAngle, 100.0000f);
    }

    /**
     * Returns false early for no bindings, no fill on the shape, no adjusted shape data, or no
     * binding counted as visible; it returns true only after drawShapeLayers has been called.
     */
    public final boolean drawGradient(BaseTextRenderer mc, ShapeRenderContext clipRect, PathShape opacity, ShapeBinding[] angleStyle, ShapeFrame2 version, TextFormat items) {
        if (angleStyle.length == 0) {
            return false;
        } else {
            StrokeStyle2 fill = ShapeTable.getFillFromShape(opacity);
            if (fill == null) {
                return false;
            } else {
                float[] pathData = ShapeTable.getAdjustedShape(fill.getLineCap(), fill.getDashPattern(), fill.getLineWidth());
                if (pathData == null) {
                    return false;
                } else {
                    ChartLayoutData shadowStretch = ChartLayoutLookup.findLayout(opacity);
                    // With no layout found, the mesh gets a zero height.
                    float mirrorOptions = shadowStretch != null ? shadowStretch.getHeight() : 0.0000f;
                    int shadowContainedPath = computeStyleCode(shadowStretch, true);
                    Matrix4x4 shadowTransparency = createRotationMatrix(pathData).copy();
                    clipRect.setClipRect(new RectangleF2(0.0000f, 0.0000f, opacity.getWidth(), opacity.getHeight()));
                    // Scratch array of six slots that resolveFill may fill in for each binding.
                    DrawState[] shadowBlurRadius = new DrawState[6];
                    // Starts at 1 and only grows through max, so the extent passed to rendering is
                    // never below 1.
                    float lineExtent = 1.0000f;
                    Vector2F shadowMaxSize = new Vector2F(0.0000f);
                    // Counts the bindings with a non-zero mode that end up visible. A count of
                    // exactly 1 turns on the arrow offset later, and any other count zeroes it.
                    int shadowStyle = 0;
                    RectangleF2 shadowPositionX = RectangleF2.EMPTY.copy();
                    ShapeBinding[] shadowPositionY = angleStyle;
                    int shadowContainedPaths = shadowPositionY.length;

                    for(int shadowWidth = 0; shadowWidth < shadowContainedPaths; ++shadowWidth) {
                        ShapeBinding shadowColor = shadowPositionY[shadowWidth];
                        // Bindings with empty paths add nothing to the bounds or the count.
                        if (shadowColor.format.getPointCount() != 0) {
                            boolean shadowOpacity = false;
                            if (shadowColor.getKind() != 0) {
                                DrawState shadowId = opacity.getShapeImpl().resolveFill(mc, version, shadowColor.format, shadowBlurRadius, shadowColor.getKind(), items, clipRect);
                                // The fill counts as visible only when its mode is neither 0 nor
                                // -1.
                                shadowOpacity = shadowId != null && shadowId.getMode() != 0 && shadowId.getMode() != -1;
                            }

                            if (shadowColor.getMode() != 0) {
                                LineFormat2 line = opacity.getShapeImpl().resolveLine(version, mc.getTransform(), shadowColor.format, clipRect);
                                if (line != null && line.isVisible() && line.getPaint() != null && line.getPaint().getMode() != 0 && line.getPaint().getMode() != -1) {
                                    lineExtent = MathUtils.maxFloat(lineExtent, (float)line.getWidth());
                                    // Arrow handling runs only when the fill is not visible. The
                                    // path is widened by the pen, the shorter side of its bounds
                                    // can raise lineExtent, and the end-arrow offset minus the
                                    // start-arrow offset becomes shadowMaxSize, with later
                                    // bindings overwriting earlier ones.
                                    if (!shadowOpacity && (line.getStartArrowType() > 0 || line.getEndArrowType() > 0)) {
                                        Pen shadowCount = line.toLine();
                                        GraphicsPath shadowRadius = (GraphicsPath)shadowColor.format.deepClone();
                                        UnitHelper.applyPen(shadowRadius, shadowCount);
                                        RectangleF2 shadowOffset = shadowRadius.getBounds().copy();
                                        lineExtent = MathUtils.maxFloat(lineExtent, MathUtils.minFloat(shadowOffset.getWidth(), shadowOffset.getHeight()));
                                        Vector2F frameSize = new Vector2F(version.getWidth(), version.getHeight());
                                        Vector2F shadowGlowColor = computeShadowOffset(line.getStartArrow(), line.getStartArrowType(), frameSize.copy()).copy();
                                        Vector2F shadowGlowSize = computeShadowOffset(line.getEndArrow(), line.getEndArrowType(), frameSize.copy()).copy();
                                        Vector2F.subtract(shadowGlowSize, shadowGlowColor).copyTo(shadowMaxSize);
                                    }

                                    // A visible line also marks the binding visible if it is wider
                                    // than 1, or if the rotation matrix's determinant is at least
                                    // 0.0001 away from 1 (for example, 1.5).
                                    shadowOpacity = shadowOpacity || line.getWidth() > 1.0000d || !(MathUtils.absFloat(shadowTransparency.determinant() - 1.0000f) < 0.0001);
                                }

                                shadowStyle += shadowOpacity ? 1 : 0;
                            }

                            // The bounds of the first visible binding replace the empty start
                            // value; the bounds of later visible bindings are unioned into it.
                            if (RectangleF2.equalBounds(shadowPositionX, RectangleF2.EMPTY) && shadowOpacity) {
                                shadowColor.format.getBounds().copyTo(shadowPositionX);
                            } else if (shadowOpacity) {
                                RectangleF2.union(shadowPositionX.copy(), shadowColor.format.getBounds().copy()).copyTo(shadowPositionX);
                            }
                        }
                    }

                    if (shadowStyle == 0) {
                        return false;
                    } else {
                        RectangleF2 renderedBounds = new RectangleF2();
                        ShapeFrame2 frame = version;
                        // A mirrored renderer draws into a fresh frame from createFrame(true)
                        // instead of the given frame.
                        if (this.isMirrored()) {
                            frame = opacity.getFrameSource().createFrame(true);
                        }

                        // One-element holder that lets renderWithEffects return the rendered
                        // bounds.
                        RectangleF2[] boundsHolder = new RectangleF2[]{renderedBounds};
                        RasterBitmap bitmap = renderWithEffects(mc, clipRect, opacity, angleStyle, frame, lineExtent, (byte)7, boundsHolder);
                        boundsHolder[0].copyTo(renderedBounds);
                        float centerX = version.getCenterX();
                        float shadowPositionYx = version.getCenterY();
                        float shadowgenerator = version.toRectangle().getWidth() / 2.0000f;
                        float shadowRenderVector = version.toRectangle().getHeight() / 2.0000f;
                        // Vertical text takes its centre and half-sizes from the union of the
                        // visible bounds: x=10 and width=40 give centerX 30 and half-width 20.
                        if (isVerticalText(opacity)) {
                            centerX = shadowPositionX.getX() + shadowPositionX.getWidth() / 2.0000f;
                            shadowPositionYx = shadowPositionX.getY() + shadowPositionX.getHeight() / 2.0000f;
                            shadowgenerator = shadowPositionX.getWidth() / 2.0000f;
                            shadowRenderVector = shadowPositionX.getHeight() / 2.0000f;
                        }

                        Vector3F extent = new Vector3F(shadowgenerator, shadowRenderVector, 0.0000f);
                        Vector2F center = new Vector2F(centerX, shadowPositionYx);
                        // The arrow offset is negated on each flipped axis, except for vertical
                        // text, where it is scaled by -2 instead: (4,2) becomes (-8,-4).
                        if (shadowStyle == 1) {
                            if (version.getHorizontalFlip() == 1 && !isVerticalText(opacity)) {
                                shadowMaxSize.setX(-shadowMaxSize.getX());
                            }

                            if (version.getVerticalFlip() == 1 && !isVerticalText(opacity)) {
                                shadowMaxSize.setY(-shadowMaxSize.getY());
                            }

                            Vector2F offset = isVerticalText(opacity) ? Vector2F.scale(-2.0000f, shadowMaxSize) : shadowMaxSize;
                            Vector2F.add(center, offset).copyTo(center);
                        } else {
                            shadowMaxSize = new Vector2F(0.0000f);
                        }

                        StartEndRange shadowGeometry = new StartEndRange();
                        shadowGeometry.setEndColumn(shadowContainedPath);
                        shadowGeometry.setBorderTop(bitmap);
                        shadowGeometry.setBorderBottom(bitmap);
                        // Scales by -1 on each flipped axis and translates by -2·offsetX for a
                        // horizontal flip or +2·offsetY for a vertical flip; vertical text gets no
                        // translation.
                        Matrix2 shadowPath = new Matrix2(version.getHorizontalFlip() == 1 ? -1.0000f : 1.0000f, 0.0000f, 0.0000f, version.getVerticalFlip() == 1 ? -1.0000f : 1.0000f, !isVerticalText(opacity) && version.getHorizontalFlip() == 1 ? -shadowMaxSize.getX() * 2.0000f : 0.0000f, !isVerticalText(opacity) && version.getVerticalFlip() == 1 ? shadowMaxSize.getY() * 2.0000f : 0.0000f);
                        shadowGeometry.setFill(createMeshGeometry(center.copy(), mirrorOptions, renderedBounds.copy(), true, unitSize, shadowPath));
                        Vector3F minPoint = new Vector3F();
                        Vector3F maxPoint = new Vector3F();
                        Vector3F[] minHolder = new Vector3F[]{minPoint};
                        Vector3F[] maxHolder = new Vector3F[]{maxPoint};
                        // Min and max endpoints come back through the holders. Each extent axis is
                        // cut to the smallest of the half-size and the two absolute endpoints:
                        // half-width 50 with endpoints -30 and 40 gives 30.
                        shadowGeometry.getFill().transformEndpoints(shadowTransparency.copy(), minHolder, maxHolder);
                        minHolder[0].copyTo(minPoint);
                        maxHolder[0].copyTo(maxPoint);
                        extent.setX(GeometryUtils.minOfAll(extent.getX(), MathUtils.absFloat(minPoint.getX()), MathUtils.absFloat(maxPoint.getX())));
                        extent.setY(GeometryUtils.minOfAll(extent.getY(), MathUtils.absFloat(minPoint.getY()), MathUtils.absFloat(maxPoint.getY())));
                        ItemList geometries = new ItemList();
                        geometries.addItem(shadowGeometry);
                        // For vertical text, the centre is mapped through the frame's flips and
                        // rotation before drawing.
                        Vector2F shadowGlowRadius = isVerticalText(opacity) ? this.computeRotated(center.copy(), version) : center.copy();
                        this.drawShapeLayers(mc, opacity, geometries, shadowTransparency.copy(), shadowGlowRadius.copy(), extent.copy(), shadowContainedPath, pathData, ShapeSettingsFactory.createDefaultSettings());
                        return true;
                    }
                }
            }
        }
    }

    /**
     * True when no layout exists, or when it has neither axis and a width whose magnitude is below
     * Float.MIN_VALUE, which only zero satisfies.
     */
    public static boolean isSimple(PathShape opacity) {
        ChartLayoutData options = ChartLayoutLookup.findLayout(opacity);
        if (options == null) {
            return true;
        } else {
            return options.getXAxis() == null && options.getYAxis() == null && MathUtils.absFloat(options.getWidth()) < Float.MIN_VALUE;
        }
    }

    /**
     * Reflects the point about the frame centre on each flipped axis (x becomes 2·cx − x, so x=20
     * with cx=50 gives 80). If the rotation is not NaN, it also rotates about the centre, and the
     * angle is negated when exactly one axis is flipped.
     */
    private Vector2F computeRotated(Vector2F shadowPositionY, Rectangle2 shadowLength) {
        float shadowAngle = shadowLength.getCenterX();
        float shadowOffset = shadowLength.getCenterY();
        Matrix2 shadowTransform = new Matrix2(shadowLength.getHorizontalFlip() == 1 ? -1.0000f : 1.0000f, 0.0000f, 0.0000f, shadowLength.getVerticalFlip() == 1 ? -1.0000f : 1.0000f, shadowLength.getHorizontalFlip() == 1 ? 2.0000f * shadowAngle : 0.0000f, shadowLength.getVerticalFlip() == 1 ? 2.0000f * shadowOffset : 0.0000f);
        if (!FloatUtil.isNaN(shadowLength.getRotation())) {
            boolean flipped = shadowLength.getHorizontalFlip() == 1 ^ shadowLength.getVerticalFlip() == 1;
            float angle = flipped ? -shadowLength.getRotation() : shadowLength.getRotation();
            shadowTransform.rotateAround(angle, new FloatPoint(shadowAngle, shadowOffset), 0);
        }

        FloatPoint point = shadowTransform.transformPoint(new FloatPoint(shadowPositionY.getX(), shadowPositionY.getY())).copy();
        return new Vector2F(point.getX(), point.getY());
    }
}
