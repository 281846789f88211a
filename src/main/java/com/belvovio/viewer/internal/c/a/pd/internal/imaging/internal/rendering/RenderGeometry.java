/*
 * Static helpers that turn document-model objects into drawable geometry, transforms and laid-out
 * text: copying raw bytes into every fourth byte of a pixel buffer, collecting matrices from group
 * trees, converting PathBuilder element lists into GraphicsPath2 figures, building
 * rounded-rectangle, polyline and rotated-copy paths, and wrapping, drawing and measuring text.
 * buildRoundedRectPath and buildPolylinePath both fill a PathBuilder and hand it to
 * buildPathGeometry, which calls resamplePoints for spline elements. Both transform readers
 * convert each MatrixSource through getFirstTransform and append the results in child order.
 * drawTextLine chooses font and color, then calls drawWrappedText, which uses wrapTextToWidth;
 * callers pass single-element arrays as in/out values. No state is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.TextRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes.PathBuilder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes.TextContent;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathelements.CloseElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathelements.CubicElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathelements.LineElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathelements.MoveElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathelements.PathElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathelements.PolySplineElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathelements.QuadraticElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixels.PixelTransformer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.CanvasPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.BezierSmoothing;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.CharacterStyle;
import com.belvovio.viewer.internal.pdf.internal.document.GroupNode;
import com.belvovio.viewer.internal.pdf.internal.document.MatrixSource;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PixelBuffer;
import com.belvovio.viewer.internal.pdf.internal.document.PolylineSpec;
import com.belvovio.viewer.internal.pdf.internal.document.RotationPattern;
import com.belvovio.viewer.internal.pdf.internal.document.RoundedRectSpec;
import com.belvovio.viewer.internal.pdf.internal.document.TransformLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;
import java.util.List;

public final class RenderGeometry {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private RenderGeometry() {
    }

    /**
     * Returns false without calling the transformer when the buffer or its data is null, when
     * position is not 99 or height is not 8, or when data is empty. Otherwise it hands the
     * buffer's data and the target array to PixelTransformer.transform with a copying callback,
     * and returns true once that call returns.
     */
    public static boolean copyPixelDataIntoBitmap(final byte[] data, final PixelBuffer pixelObject) {
        if (pixelObject == null || pixelObject.getData() == null)
            return false;
        if (pixelObject.getPosition() != 99 || pixelObject.getHeight() != 8)
            return false;
        if (data.length == 0)
            return false;
        // The callback copies getLength bytes from each of getWidth source rows, stepping the
        // source start by getStride per row; bytes between length and stride are skipped.
        final int copyCount = pixelObject.getLength();
        final int rowCount = pixelObject.getWidth();
        final int srcStride = pixelObject.getStride();
        PixelTransformer.transform(pixelObject.getData(), data, new PixelTransformer.PixelCallback() {
            @Override
            public void apply(byte[] input, byte[] output) {
                // writes each source byte into the fourth byte of every 4-byte output pixel
                for (int i = 0, src = 0, dst = 3; i < rowCount; i++, src += srcStride) {
                    for (int j = 0; j < copyCount; j++) {
                        output[dst] = input[src + j];
                        // dst is not reset between rows, so output pixels are packed. Example:
                        // length 3, width 2, stride 4 copies source indices 0,1,2 and 4,5,6 into
                        // output indices 3,7,11,15,19,23.
                        dst += 4;
                    }
                }
            }
        });
        return true;
    }

    /**
     * Walks two levels, from the group to its TransformLayer children and from each layer to its
     * MatrixSource children. Each source's converted first matrix is appended in iteration order.
     * Children of any other type are ignored. A tree that does not cast to GroupNode yields the
     * freshly constructed Matrix2 unchanged.
     */
    public static Matrix2 readTransformTree(ObjectContext transformTree) {
        Matrix2 transformMatrix = new Matrix2();
        GroupNode group = (GroupNode) TypeHelper.cast(transformTree, GroupNode.class);
        if (group != null) {
            final Iterator iterator1 = group.getChildren().iterator();
            try {
                while (iterator1.hasNext()) {
                    final ObjectContext layer = (ObjectContext) iterator1.next();
                    if (TypeHelper.isOfType(layer, TransformLayer.class)) {
                        final Iterator iterator2 = ((TransformLayer) TypeHelper.cast(layer, TransformLayer.class)).getChildren().iterator();
                        try {
                            while (iterator2.hasNext()) {
                                final ObjectContext leaf = (ObjectContext) iterator2.next();
                                if (TypeHelper.isOfType(leaf, MatrixSource.class)) {
                                    transformMatrix.appendMatrix(getFirstTransform((MatrixSource) TypeHelper.cast(leaf, MatrixSource.class)), 1);
                                }
                            }
                        } finally {
                            // Disposal happens in finally, so the inner iterator is released even
                            // when an append throws part way through a layer.
                            if (TypeHelper.isInstance(iterator2, Disposable.class))
                                ((Disposable) iterator2).dispose();
                        }
                    }
                }
            } finally {
                // The outer iterator is released the same way, after all inner loops have finished
                // or thrown.
                if (TypeHelper.isInstance(iterator1, Disposable.class))
                    ((Disposable) iterator1).dispose();
            }
        }
        return transformMatrix;
    }

    /**
     * Single-level variant of readTransformTree: only MatrixSource nodes that are direct children
     * of the group are read, each converted through getFirstTransform and appended in order.
     */
    public static Matrix2 readTransformGroup(ObjectContext transformGroup) {
        Matrix2 transformMatrix = new Matrix2();
        GroupNode group = (GroupNode) TypeHelper.cast(transformGroup, GroupNode.class);
        if (group != null) {
            final Iterator iterator = group.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    final ObjectContext leaf = (ObjectContext) iterator.next();
                    if (TypeHelper.isOfType(leaf, MatrixSource.class)) {
                        transformMatrix.appendMatrix(getFirstTransform((MatrixSource) TypeHelper.cast(leaf, MatrixSource.class)), 1);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return transformMatrix;
    }

    /**
     * Keeps only the linear part of the transform, so the rectangle's own position does not go
     * through the rotation or scale.
     */
    public static Matrix2 applyBoundsTransform(Matrix2 transform, RectangleF2 imageRect) {
        Matrix2 resultMatrix = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), 0.0f, 0.0f);
        // The rectangle's four corners are placed at the origin, so after transforming them their
        // minimum x and y give how far the transformed box extends left of or above its anchor.
        FloatPoint[] pts = {
                FloatPoint.zero, new FloatPoint(imageRect.getWidth(), 0.0f),
                new FloatPoint(imageRect.getWidth(), imageRect.getHeight()),
                new FloatPoint(0.0f, imageRect.getHeight())
        };
        resultMatrix.transformPoints(pts);

        // Starting at MAX_VALUE means the first of the four corners always replaces these values.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for (FloatPoint pt : pts) {
            if (minX > pt.getX()) minX = pt.getX();
            if (minY > pt.getY()) minY = pt.getY();
        }
        resultMatrix.translate(imageRect.getX(), imageRect.getY(), 1);
        // Shifting by the negated minimum pulls the transformed box back so its top-left lands on
        // the rectangle's origin. Example: a mirror matrix with M11 -1 and M22 1 on a 10x20
        // rectangle maps the corners to (0,0), (-10,0), (-10,20) and (0,20); minX is -10 and minY
        // is 0, so this adds a shift of (10,0).
        resultMatrix.translate(-minX, -minY, 1);
        return resultMatrix;
    }

    /**
     * offsetX, offsetY and capAdjust are single-element arrays used as in/out values. Only the
     * first character style is read, and any further styles are ignored. Without a style, the
     * context's current font name and size are used, with weight flag 0 and the default color.
     */
    public static void drawTextLine(RenderContext renderContext, TextContent textContent, boolean measureOnly, boolean newLine, SizeF2 availableSize, float[] offsetX, float[] offsetY, float[] capAdjust) {
        float resultFontSize = renderContext.getState().getFontState().getFont().getSize();
        String s = textContent.getText();
        String fontName;
        int textAlignment = 0;
        CharacterStyle d = null;
        if (textContent.getStyles() != null && textContent.getStyles().length > 0) {
            d = textContent.getStyles()[0];
        }
        TextRenderer textRenderer = renderContext.getTextRenderer();
        Font2 f = null;
        if (d != null) {
            fontName = d.getFontName();
            resultFontSize = (float) d.getFontSize();
            // Below a resolution of 1600 the style size goes through
            // ShapeConverter.pointsToPixels; at 1600 or above it is used as given.
            if (renderContext.getState().getResolution() < 1600)
                resultFontSize = ShapeConverter.pointsToPixels(resultFontSize);

            // A style weight above 600 produces flag 1 for createFont; 600 or less produces 0.
            int fontWeight = d.getWeight() > 600 ? 1 : 0;
            // Color is chosen in order: the style's fill brush, then the context's default fill
            // brush, then Color2.DEFAULT_COLOR.
            if (d.getFill() != null && d.getFill().getBrush() != null)
                textRenderer.setColor(ShapeConverter.getStandardColor(d.getFill().getBrush().getArgb()));
            else if (renderContext.getDefaultFill() != null && renderContext.getDefaultFill().getBrush() != null) {
                textRenderer.setColor(ShapeConverter.getStandardColor(renderContext.getDefaultFill().getBrush().getArgb()));
            } else {
                textRenderer.setColor(Color2.DEFAULT_COLOR);
            }
            if (fontName == null)
                fontName = renderContext.getState().getFontState().getFont().getName();
            // A zero size at this point falls back to the context font size, so createFont is not
            // given a zero size from the style.
            if (resultFontSize == 0.0f)
                resultFontSize = renderContext.getState().getFontState().getFont().getSize();
            textAlignment = d.getAlignment();
            f = FontRepository.getDefaultInstance().createFont(fontName, resultFontSize, GeometryConverter.wrapIntA(fontWeight));
        } else {
            textRenderer.setColor(Color2.DEFAULT_COLOR);
            fontName = renderContext.getState().getFontState().getFont().getName();
            f = FontRepository.getDefaultInstance().createFont(fontName, resultFontSize, GeometryConverter.wrapIntA(0));
        }
        textRenderer.setFont(f);
        // The line advance uses the font size and is added before drawing, so a new line starts
        // one font size below the previous offset. A measuring pass does not advance.
        if (!measureOnly && newLine)
            offsetY[0] = offsetY[0] + resultFontSize;

        capAdjust[0] = resultFontSize;
        // offsetY is overwritten with the y position below the last wrapped line. offsetX is read
        // but never changed.
        offsetY[0] = drawWrappedText(s, f, new PointF2(offsetX[0], offsetY[0]), textAlignment, renderContext, !measureOnly, availableSize);
    }

    /**
     * Tracks a pen position that starts at (0,0); each drawing element starts at the pen and moves
     * it to its end point. A move only sets the pen and does not start a figure. A close starts a
     * new figure and leaves the pen where it was. Element types not matched below are skipped.
     */
    public static GraphicsPath2 buildPathGeometry(PathBuilder path) {
        GraphicsPath2 geometry = new GraphicsPath2();
        DoublePoint startPt = new DoublePoint(0.0d, 0.0d);
        PathFigure2 pathFigure = new PathFigure2();
        geometry.addFigure(pathFigure);
        for (int i = 0; i < path.getElements().size(); i++) {
            PathElement pathElement = (PathElement) path.getElements().get_Item(i);
            MoveElement moveElement = (MoveElement) TypeHelper.cast(pathElement, MoveElement.class);
            if (moveElement != null) {
                moveElement.getPoint().copyTo(startPt);
            } else {
                LineElement lineElement = (LineElement) TypeHelper.cast(pathElement, LineElement.class);
                if (lineElement != null) {
                    pathFigure.addLine(
                            GeometryConverter.toPointF(ShapeConverter.toPoint(startPt)),
                            GeometryConverter.toPointF(ShapeConverter.toPoint(lineElement.getPoint()))
                    );
                    lineElement.getPoint().copyTo(startPt);
                } else {
                    PolySplineElement splineElement = (PolySplineElement) TypeHelper.cast(pathElement, PolySplineElement.class);
                    if (splineElement != null) {
                        // The spline points come back as bezier control points with the pen
                        // prepended, and the last returned point becomes the new pen.
                        DoublePoint[] pts = resamplePoints(splineElement.getPoints(), startPt, splineElement.getTension());
                        pathFigure.addBeziers(GeometryConverter.toPointFArray(ShapeConverter.toPoints(pts)));
                        pts[pts.length - 1].copyTo(startPt);
                    } else {
                        CloseElement closeElement = (CloseElement) TypeHelper.cast(pathElement, CloseElement.class);
                        if (closeElement != null) {
                            pathFigure = new PathFigure2();
                            geometry.addFigure(pathFigure);
                        } else {
                            CubicElement cubicElement = (CubicElement) TypeHelper.cast(pathElement, CubicElement.class);
                            if (cubicElement != null) {
                                // A cubic element becomes one bezier from the pen through both
                                // control points to its end point.
                                pathFigure.addBeziers(GeometryConverter.toPointFArray(new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[]{
                                        ShapeConverter.toPoint(startPt),
                                        ShapeConverter.toPoint(cubicElement.getControl1()),
                                        ShapeConverter.toPoint(cubicElement.getControl2()),
                                        ShapeConverter.toPoint(cubicElement.getEndPoint())
                                }));
                                cubicElement.getEndPoint().copyTo(startPt);
                            } else {
                                QuadraticElement quadraticElement = (QuadraticElement) TypeHelper.cast(pathElement, QuadraticElement.class);
                                if (quadraticElement != null) {
                                    // A quadratic element keeps its three points (pen, control
                                    // point, end point) and is wrapped as a segment instead of
                                    // being raised to a cubic.
                                    BezierSegment c = new BezierSegment(
                                            GeometryConverter.toPointF(ShapeConverter.toPoint(startPt)),
                                            GeometryConverter.toPointF(ShapeConverter.toPoint(quadraticElement.getControlPoint())),
                                            GeometryConverter.toPointF(ShapeConverter.toPoint(quadraticElement.getEndPoint()))
                                    );
                                    pathFigure.addSegment(new BezierSegment2(c));
                                    quadraticElement.getEndPoint().copyTo(startPt);
                                }
                            }
                        }
                    }
                }
            }
        }
        return geometry;
    }

    /**
     * Traces left edge down, bottom, right edge up and top, with each radius divided by the
     * horizontal and vertical scale to get that corner's x and y extent. Corner style 0 curves
     * through the corner point, style 1 curves through the inner point, and style 2 draws a
     * straight line. Any other style draws no corner. Example with width 100, height -50, all
     * radii 10, scales 1 and style 0: move (0,-10), line (0,-40), curve via (0,-50) to (10,-50),
     * line (90,-50), curve via (100,-50) to (100,-40), and so on round to (0,-10).
     */
    public static GraphicsPath2 buildRoundedRectPath(RoundedRectSpec settings) {
        PathBuilder path = new PathBuilder();
        if (settings.getTopLeftRadius() > 0.0d) {
            double startY = -(settings.getTopLeftRadius() / settings.getVerticalScale());
            // Taking the larger of the two values stops the start point from going past the height
            // when height is negative and the radius is large.
            startY = Math.max(startY, settings.getHeight());
            path.moveTo(new DoublePoint(0.0d, startY));
        } else {
            path.moveTo(new DoublePoint(0.0d, 0.0d));
        }
        if (settings.getBottomLeftRadius() > 0.0d) {
            double bottomLeftCornerO = settings.getBottomLeftRadius() / settings.getHorizontalScale();
            double bottomLeftCornerY = settings.getBottomLeftRadius() / settings.getVerticalScale();
            // The horizontal extent is capped at the width. The vertical extent is replaced by
            // -height whenever its negation is below height.
            bottomLeftCornerO = Math.min(bottomLeftCornerO, settings.getWidth());
            if (-bottomLeftCornerY < settings.getHeight())
                bottomLeftCornerY = -settings.getHeight();
            path.lineTo(new DoublePoint(0.0d, settings.getHeight() + bottomLeftCornerY));
            if (settings.getCornerStyle() == 0) {
                path.curveTo(new DoublePoint(0.0d, settings.getHeight()), new DoublePoint(bottomLeftCornerO, settings.getHeight()));
            } else if (settings.getCornerStyle() == 1) {
                path.curveTo(new DoublePoint(bottomLeftCornerO, settings.getHeight() + bottomLeftCornerY), new DoublePoint(bottomLeftCornerO, settings.getHeight()));
            } else if (settings.getCornerStyle() == 2) {
                path.lineTo(new DoublePoint(bottomLeftCornerO, settings.getHeight()));
            }
        } else {
            path.lineTo(new DoublePoint(0.0d, settings.getHeight()));
        }
        if (settings.getBottomRightRadius() > 0.0d) {
            double bottomRightCornerO = settings.getBottomRightRadius() / settings.getHorizontalScale();
            double bottomRightCornerY = settings.getBottomRightRadius() / settings.getVerticalScale();
            bottomRightCornerO = Math.min(bottomRightCornerO, settings.getWidth());
            if (-bottomRightCornerY < settings.getHeight())
                bottomRightCornerY = -settings.getHeight();
            path.lineTo(new DoublePoint(settings.getWidth() - bottomRightCornerO, settings.getHeight()));
            if (settings.getCornerStyle() == 0) {
                path.curveTo(new DoublePoint(settings.getWidth(), settings.getHeight()), new DoublePoint(settings.getWidth(), settings.getHeight() + bottomRightCornerY));
            } else if (settings.getCornerStyle() == 1) {
                path.curveTo(new DoublePoint(settings.getWidth() - bottomRightCornerO, settings.getHeight() + bottomRightCornerY), new DoublePoint(settings.getWidth(), settings.getHeight() + bottomRightCornerY));
            } else if (settings.getCornerStyle() == 2) {
                path.lineTo(new DoublePoint(settings.getWidth(), settings.getHeight() + bottomRightCornerY));
            }
        } else {
            path.lineTo(new DoublePoint(settings.getWidth(), settings.getHeight()));
        }
        if (settings.getTopRightRadius() > 0.0d) {
            double topRightCornerO = settings.getTopRightRadius() / settings.getHorizontalScale();
            double topRightCornerY = settings.getTopRightRadius() / settings.getVerticalScale();
            topRightCornerO = Math.min(topRightCornerO, settings.getWidth());
            // Top corners take the larger of the negated vertical extent and the height, so the
            // result is an absolute y coordinate rather than an offset from height.
            topRightCornerY = Math.max(-topRightCornerY, settings.getHeight());
            path.lineTo(new DoublePoint(settings.getWidth(), topRightCornerY));
            if (settings.getCornerStyle() == 0) {
                path.curveTo(new DoublePoint(settings.getWidth(), 0.0d), new DoublePoint(settings.getWidth() - topRightCornerO, 0.0d));
            } else if (settings.getCornerStyle() == 1) {
                path.curveTo(new DoublePoint(settings.getWidth() - topRightCornerO, topRightCornerY), new DoublePoint(settings.getWidth() - topRightCornerO, 0.0d));
            } else if (settings.getCornerStyle() == 2) {
                path.lineTo(new DoublePoint(settings.getWidth() - topRightCornerO, 0.0d));
            }
        } else {
            path.lineTo(new DoublePoint(settings.getWidth(), 0.0d));
        }
        if (settings.getTopLeftRadius() > 0.0d) {
            double topLeftCornerO = settings.getTopLeftRadius() / settings.getHorizontalScale();
            double topLeftCornerY = settings.getTopLeftRadius() / settings.getVerticalScale();
            topLeftCornerO = Math.min(topLeftCornerO, settings.getWidth());
            topLeftCornerY = Math.max(-topLeftCornerY, settings.getHeight());
            path.lineTo(new DoublePoint(topLeftCornerO, 0.0d));
            if (settings.getCornerStyle() == 0) {
                path.curveTo(new DoublePoint(0.0d, 0.0d), new DoublePoint(0.0d, topLeftCornerY));
            } else if (settings.getCornerStyle() == 1) {
                path.curveTo(new DoublePoint(topLeftCornerO, topLeftCornerY), new DoublePoint(0.0d, topLeftCornerY));
            } else if (settings.getCornerStyle() == 2) {
                path.lineTo(new DoublePoint(0.0d, topLeftCornerY));
            }
        } else {
            path.lineTo(new DoublePoint(0.0d, 0.0d));
        }
        path.close();
        // The closed outline goes through the same element conversion as any other PathBuilder.
        return buildPathGeometry(path);
    }

    /**
     * Returns null when points or flags are null or empty. A flag above zero at index i ends a
     * segment at point i. flags needs an entry for every point index, and flags[0] is never read.
     */
    public static GraphicsPath2 buildPolylinePath(PolylineSpec settings) {
        DoublePoint[] points = settings.getPoints();
        int[] flags = settings.getSegmentFlags();
        if (points == null || flags == null || points.length == 0 || flags.length == 0)
            return null;
        PathBuilder path = new PathBuilder();
        DoublePoint first = points[0].duplicate();
        path.moveTo(first.duplicate());
        ItemList<DoublePoint> buffer = new ItemList<>();
        // The buffer always starts with the segment's anchor, so its size tells the segment type:
        // 2 points make a line, 3 make curveTo(control, end), and more go to splineTo with
        // flags[i] as the second argument.
        buffer.addItem(first.duplicate());
        for (int i = 1; i < points.length; i++) {
            buffer.addItem(points[i].duplicate());
            if (flags[i] > 0) {
                if (buffer.size() == 2) {
                    path.lineTo((DoublePoint) buffer.get_Item(1));
                } else if (buffer.size() == 3) {
                    path.curveTo((DoublePoint) buffer.get_Item(1), (DoublePoint) buffer.get_Item(2));
                } else {
                    path.splineTo((DoublePoint[]) buffer.toArray(new DoublePoint[0]), flags[i]);
                }
                buffer.clear();
                // The segment's end point becomes the next anchor. Example: points A,B,C,D with
                // flags 0,1,0,1 give lineTo(B), then curveTo(C,D), and the buffer is left holding
                // only D.
                buffer.addItem(points[i].duplicate());
            }
        }
        // After the loop, a buffer holding only its anchor gets a line to that same point. Longer
        // leftovers are flushed like a segment, with 1 as the spline argument.
        if (buffer.size() == 1) {
            path.lineTo((DoublePoint) buffer.get_Item(0));
        }
        if (buffer.size() == 2) {
            path.lineTo((DoublePoint) buffer.get_Item(1));
        } else if (buffer.size() == 3) {
            path.curveTo((DoublePoint) buffer.get_Item(1), (DoublePoint) buffer.get_Item(2));
        } else if (buffer.size() > 3) {
            path.splineTo((DoublePoint[]) buffer.toArray(new DoublePoint[0]), 1);
        }
        path.close();
        return buildPathGeometry(path);
    }

    /**
     * Returns null when steps is 0, otherwise the original drawing plus rotated copies at
     * multiples of -360/steps degrees. If copies is nonzero and does not divide steps, a rotation
     * of angle*copies is applied and appended steps times. Otherwise the copies are built in
     * groups of steps/copies. Because clone is transformed again on each pass, rotations
     * accumulate.
     */
    public static PathBuilder applyRotationPattern(RotationPattern rotationArgs, PathBuilder drawing) {
        int steps = rotationArgs.getSteps();
        int copies = rotationArgs.getOffset();
        PathBuilder new_path = new PathBuilder();
        if (steps == 0)
            return null;
        new_path.appendPath(drawing);
        PathBuilder clone = PathBuilder.copyOf(drawing);
        float angle = -360.0f / steps;
        Matrix2 matrix1 = new Matrix2();
        matrix1.rotate(angle * copies);
        if (copies != 0 && steps % copies != 0) {
            for (int j = 0; j < steps; j++) {
                clone.transform(matrix1);
                new_path.appendPath(clone);
            }
        } else {
            // Example for steps 6 and copies 2: angle -60 and matrix1 -120. Group 0 appends -120
            // and -240. Group 1 first rotates by -60 to -300, then appends -420 and -540. Together
            // with the original this covers every multiple of 60. With copies 0 only the original
            // is kept.
            Matrix2 matrix2 = new Matrix2();
            matrix2.rotate(angle);
            for (int i = 0; i < copies; i++) {
                if (i != 0) {
                    clone.transform(matrix2);
                    new_path.appendPath(clone);
                }
                for (int j = 1; j < steps / copies; j++) {
                    clone.transform(matrix1);
                    new_path.appendPath(clone);
                }
                new_path.close();
            }
        }
        new_path.close();
        // The pattern is built around the origin, then scaled and moved to the center in one final
        // transform, so every copy shares the same scale and placement.
        new_path.transform(new Matrix2((float) rotationArgs.getScaleX(), 0.0f, 0.0f, (float) rotationArgs.getScaleY(), (float) rotationArgs.getCenter().getX(), (float) rotationArgs.getCenter().getY()));
        return new_path;
    }

    /**
     * A null path gives an empty rectangle. Otherwise the path is drawn onto a fresh CanvasPainter
     * and the canvas bounds are converted back.
     */
    public static RectangleF2 getPathBounds(GraphicsPath2 source) {
        if (source == null)
            return RectangleF2.getEmpty();
        CanvasPainter canvas = new CanvasPainter();
        source.accept(canvas);
        return GeometryConverter.toRectangleF(canvas.getCanvas().getBounds());
    }

    // prepends the current position and converts the spline points into bezier control points
    private static DoublePoint[] resamplePoints(DoublePoint[] points, DoublePoint pos, int tension) {
        // The array is one longer than the input so that the pen position sits at index 0, ahead
        // of the spline points.
        PointF2[] srcPoints = new PointF2[points.length + 1];
        srcPoints[0] = new PointF2((float) pos.getX(), (float) pos.getY());
        for (int i = 1; i < srcPoints.length; i++)
            srcPoints[i] = new PointF2((float) points[i - 1].getX(), (float) points[i - 1].getY());
        // false and the element's tension are passed through to the smoothing routine, and the
        // output length is whatever that routine returns.
        PointF2[] controls = GeometryConverter.fromPointFArray(BezierSmoothing.computeBezierControls(GeometryConverter.toPointFArray(srcPoints), false, tension));
        DoublePoint[] list = new DoublePoint[controls.length];
        for (int i = 0; i < list.length; i++)
            list[i] = new DoublePoint(controls[i].getX(), controls[i].getY());
        return list;
    }

    /**
     * Only the first matrix of the source is used. A null node or an empty or null list gives
     * null. Offsets are converted to pixels with the y offset negated, a zero scale becomes 1, and
     * the skew terms are negated and swapped. Example: (2, 0.5, 0.25, 0, dx, dy) becomes (2,
     * -0.25, -0.5, 1, px(dx), -px(dy)).
     */
    private static Matrix2 getFirstTransform(MatrixSource transformNode2) {
        if (transformNode2 != null) {
            List<Matrix2> list = transformNode2.getMatrices();
            if (list != null && !list.isEmpty()) {
                Matrix2 transformMatrix = list.get(0);
                float offsetX = ShapeConverter.pointsToPixels(transformMatrix.getOffsetX());
                float offsetY = -ShapeConverter.pointsToPixels(transformMatrix.getOffsetY());
                float scaleX = transformMatrix.getM11() != 0.0f ? transformMatrix.getM11() : 1.0f;
                float scaleY = transformMatrix.getM22() != 0.0f ? transformMatrix.getM22() : 1.0f;
                float skewX = -transformMatrix.getM21();
                float skewY = -transformMatrix.getM12();
                return new Matrix2(scaleX, skewX, skewY, scaleY, offsetX, offsetY);
            }
            return null;
        }
        return null;
    }

    /**
     * Splits on newline and wraps each piece to the rounded-up available width, unless the
     * available size is empty, in which case pieces are kept whole. Each line is drawn, or passed
     * with a null brush when draw is false, and the cursor moves down by the measured line height.
     * Returns the y below the last line.
     */
    private static float drawWrappedText(String text, Font2 font, PointF2 point, int alignment, RenderContext renderContext, boolean draw, SizeF2 availableSize) {
        ItemList<String> lines = new ItemList<>();
        String[] textMeasureTmp = StringUtils.split(text, '\n');
        if (availableSize.isEmpty()) {
            lines.addRange(ArrayUtils.asList(textMeasureTmp));
        } else {
            for (String l : textMeasureTmp) {
                ItemList<String> lineSplit = wrapTextToWidth(l, font, MathHelper.ceil(availableSize.getWidth()));
                lines.addRange(lineSplit);
            }
        }
        PointF2 cursor = point.Clone();
        final Iterator iterator = lines.iterator();
        try {
            while (iterator.hasNext()) {
                String line = (String) iterator.next();
                line = StringUtils.replace(line, "\r", "");
                SizeF2 lineSize = GeometryConverter.toSize(font.measure(line));
                switch (alignment) {
                    case 2:
                        cursor.setX(point.getX() + (availableSize.getWidth() - lineSize.getWidth()) / 2.0f);
                        break;
                    case 3:
                        cursor.setX(point.getX() - lineSize.getWidth());
                        break;
                }
                RectangleF2 rectangle = new RectangleF2(cursor, new SizeF2(lineSize.getWidth(), lineSize.getHeight()));
                cursor.setY(cursor.getY() + lineSize.getHeight());

                renderContext.getTextRenderer().drawString(line, rectangle, draw ? renderContext.getTextRenderer().getBrush() : null);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return cursor.getY();
    }

    /**
     * Text already narrower than the width is returned as one entry. Otherwise words are packed
     * greedily: a candidate that overflows flushes the current line and starts a new one with the
     * word, and a candidate that fits exactly is flushed whole. Each candidate is built as line +
     * space + word, so a line begun from empty has a leading space. If the first candidate already
     * overflows, an empty entry is flushed.
     */
    private static ItemList<String> wrapTextToWidth(String text, Font2 font, float width) {
        ItemList<String> list = new ItemList<>();
        SizeF2 size = GeometryConverter.toSize(font.measure(text));
        if (size.getWidth() < width) {
            list.addItem(text);
            return list;
        }
        String line = StringUtils.EMPTY;
        final String[] words = StringUtils.split(text, ' ');
        for (String word : words) {
            String currLine = StringUtils.concat(new Object[]{line, Character.valueOf(' '), word});
            GeometryConverter.toSize(font.measure(currLine)).CloneTo(size);
            if (size.getWidth() > width) {
                list.addItem(line);
                line = word;
                continue;
            }
            if (size.getWidth() == width) {
                list.addItem(currLine);
                line = StringUtils.EMPTY;
                continue;
            }
            line = currLine;
        }
        if (!StringUtils.isNullOrEmpty(line))
            list.addItem(line);

        return list;
    }

    // counts how many characters fit before the text position passes maxPosition; refPosition[0] is advanced as it goes
    public static int measureTextFitCount(String text, CharacterStyle style, DoublePoint maxPosition, DoublePoint[] refPosition) {
        if ("".equals(text))
            text = "\n";
        Font2 tmp = FontRepository.getDefaultInstance().createFont(style.getFontName(), (float) style.getFontSize() * 1.08f, 0);
        float fontHeight = tmp.measure(text).getHeight();
        if (refPosition[0].getY() + fontHeight >= maxPosition.getY())
            return 0;
        DoublePoint wordPos = refPosition[0].duplicate();
        // sgn multiplies the prefix height into the y position: it starts at 0 when the start x is
        // positive and at 1 otherwise, and goes up by one on each line break.
        int sgn = wordPos.getX() > 0.0d ? 0 : 1;
        double left = wordPos.getX();
        int idx = 0;
        int len = text.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            sb.append(ch);
            FloatSize size = tmp.measure(sb.toString());
            double width = size.getWidth() + left;
            double height = sgn * size.getHeight() + wordPos.getY();
            refPosition[0].setX(width);
            refPosition[0].setY(height);
            // A break happens when the line reaches the maximum x or on a newline or carriage
            // return. The prefix and left margin reset, and the loop stops without counting the
            // current character when another line would not fit below.
            if (width >= maxPosition.getX() || ch == '\n' || ch == '\r') {
                sb.delete(0, sb.length());
                left = 0.0d;
                if (height <= maxPosition.getY() - size.getHeight()) {
                    sgn++;
                } else {
                    break;
                }
            }
            idx++;
        }
        // refPosition[0] holds the position after the last measured prefix, including the one that
        // triggered a stop.
        return idx;
    }
}
