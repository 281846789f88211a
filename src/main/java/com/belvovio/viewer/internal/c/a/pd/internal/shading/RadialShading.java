/*
 * Renders a radial gradient between two circles into the shared buffer recorder. renderTile clears
 * the buffer and may first fill the bounds with the color of the larger circle. It then adds a
 * series of interpolated circles, each clipped to the renderer's bounding path and colored by
 * evaluating the domain parameter. When the renderer's render order is 1, paintExtended replaces
 * all of this with one two-stop gradient over a circle that encloses the page. Both paths index
 * coords up to 5 and domain up to 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DrawingPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.BoundsSource;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.PathGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.text.RasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RadialShading extends Shading implements Cloneable {
    private static final Logger logger = Diagnostics.createLogger(RadialShading.class.getName());

    /**
     * Six values, read as x1, y1, r1, x2, y2, r2: the center and radius of the start circle, then
     * those of the end circle.
     */
    private double[] coords;
    /**
     * Index 0 belongs to the start circle and index 1 to the end circle; renderTile uses a flag
     * only when its circle is the larger one.
     */
    private boolean[] extend;

    public RadialShading(FunctionEvaluator evaluator, Object[] nativeFunctions, Object sourceModel,
            BoundsSource bbox, double[] coords, boolean[] extend, double[] domain, ResolvedColor background,
            TransformMatrix matrix) {
        // The base constructor runs before the checks below, so it receives the arguments
        // unvalidated.
        super(evaluator, nativeFunctions, sourceModel, bbox, domain, background, matrix);

        if (coords == null) {
            throw new ArgumentNullException2("Coords");
        }

        if (extend == null) {
            throw new ArgumentNullException2("Extend");
        }

        // The domain must hold exactly two values, the parameter at the start circle and at the
        // end circle.
        if (domain == null || ArrayUtil.wrap(domain).getLength() != 2) {
            throw new ArgumentNullException2("Domain");
        }

        if (ArrayUtil.wrap((Object) nativeFunctions).getLength() == 0) {
            throw new ArgumentNullException2("nativeFunctions");
        }

        this.coords = coords;
        this.extend = extend;
    }

    /**
     * Render into current model
     */
    @Override
    public GraphicsRecorder renderTile(Painter renderer, double opacity, boolean applyTransform,
            Integer[] range) {
        // Render order 1 skips the stepped circles entirely.
        if (renderer.getRenderOrder() == 1) {
            return paintExtended(renderer, applyTransform);
        }
        // Clearing first makes each call return only the glyphs from this call.
        buffer.disposeAll();

        float x1 = (float) coords[0];
        float y1 = (float) coords[1];
        float r1 = (float) coords[2];
        float x2 = (float) coords[3];
        float y2 = (float) coords[4];
        float r2 = (float) coords[5];
        float t1 = (float) domain[0];
        float t2 = (float) domain[1];

        // This passes the field matrix; the local declared on the next line shadows it for the
        // rest of the method.
        TransformMatrix matr2d1 = createShading(renderer, matrix, applyTransform);
        Matrix2 matrix = TypeHelper.castAs(matr2d1, AffineMatrix.class).getMatrix();

        // This alpha applies to every fill below; an opacity of 1.0 gives 255.
        int alpha = TypeHelper.toInt(opacity * 255, 14);

        // rendering extended areas
        if (extend[0] || extend[1]) {
            // parity is 1 when the start circle is larger, and the extend flag checked below then
            // belongs to that circle. For r1 = 5 and r2 = 20, parity is 0, so only extend[1]
            // triggers a fill, using the color at t2.
            int parity = (r1 > r2) ? 1 : 0;

            float temp = (r1 > r2) ? r1 : r2;
            // The larger radius must be nonzero, so two zero-radius circles never get this fill.
            if (temp * 9 != 0 && ((extend[0] && parity > 0) || (extend[1] && parity == 0))) {
                float x = (r1 > r2) ? x1 : x2;
                float y = (r1 > r2) ? y1 : y2;

                double value = (r1 > r2) ? t1 : t2;
                ColorValue argb = (ColorValue) evaluate(value, 0d);

                SolidBrush2 brush = new SolidBrush2(
                        Color2.fromArgb(alpha, argb.getRed() & 0xff, argb.getGreen() & 0xff,
                                argb.getBlue() & 0xff).copy());
                GraphicsPath pathPath;

                // A bbox with nonzero width and height is filled after transforming it by the
                // shading matrix; otherwise the renderer's bounding path is filled.
                if (bbox.getWidth() != 0 && bbox.getHeight() != 0) {
                    pathPath = new GraphicsPath();
                    pathPath.addRectangle(bbox.getX(), bbox.getY(), bbox.getWidth(), bbox.getHeight());
                    pathPath.transform(matr2d1);
                } else {
                    pathPath = TypeHelper.castAs(createBoundingPath(renderer), GraphicsPath.class);
                }
                Region p = new Region(pathPath.getPath());
                // This fill is added before the circles, so they are painted over it.
                buffer.addGlyph(p, brush);
            }
        }

        // Number of circle steps; the default rasterization mode uses fewer, coarser steps.
        int N = RasterizationOptions.isDefaultEnabled() ? 20 : 100;

        // time step between circles
        float dt = (t2 - t1) / N;
        // coordinates for circle step
        float dx = (x2 - x1) / N;
        float dy = (y2 - y1) / N;
        float dr = (r2 - r1) / N;

        // Circles are added from the end circle (i = N) back toward the start, so circles nearer
        // the start land on top; i = 0, the start circle itself, is never drawn. With coords (0,
        // 0, 10, 100, 0, 50) and N = 20, dx = 5 and dr = 2: i = 20 paints x 100 with radius 50,
        // and i = 1 paints x 5 with radius 12.
        for (int i = N; i > 0; i--) {
            float x = x1 + dx * i;
            float y = y1 + dy * i;
            float r = r1 + dr * i;

            // Skips only a radius whose float bits are all zero, which is exactly +0.0. The color
            // is evaluated at t1 + dt * i.
            if (Float.floatToRawIntBits(r) != 0) {
                paintCircle(renderer, x, y, r, alpha, (ColorValue) evaluate(t1 + dt * i, 0d), matrix);
            }
        }
        return buffer;
    }

    /**
     * Adds one filled circle to the buffer, after transforming it by the matrix and clipping it to
     * the renderer's bounding path.
     */
    private void paintCircle(Painter renderer, float x, float y, float r, int alpha, ColorValue argb,
            Matrix2 matrix) {
        Color2 color = Color2
                .fromArgb(alpha, argb.getRed() & 0xff, argb.getGreen() & 0xff, argb.getBlue() & 0xff).copy();

        DrawingPath mmbPath = new DrawingPath();
        // The circle is drawn as an ellipse in its bounding square, centered on (x, y).
        mmbPath.addEllipse(x - r, y - r, 2 * r, 2 * r);

        try {
            SolidBrush2 translucentBrush = new SolidBrush2(color.copy());
            mmbPath.transform(matrix);
            GraphicsPath pathPath = TypeHelper.castAs(createBoundingPath(renderer), GraphicsPath.class);
            Region p = new Region(pathPath.getPath());
            // The intersection keeps the circle inside the bounding path.
            p.intersect(mmbPath);
            buffer.addGlyph(p, translucentBrush);
        } catch (Exception argEx) {
            Diagnostics.logError(argEx);
            ByteStreamHelper.reportFailure();
            logger.log(Level.INFO, "Exception occur", argEx);
            if (!TempFiles.isTracking()) {
                throw new RuntimeException("Error in processing graphic objects", argEx);
            }
        } catch (OutOfMemoryException2 e) {
            Diagnostics.logError(e);
            ByteStreamHelper.reportFailure();
            logger.log(Level.INFO, "Exception occur", e);
            if (!TempFiles.isTracking()) {
                throw e;
            }
        }
    }

    /**
     * Gets Brush source
     */
    @Override
    public ResolvedColor getSource() {
        // Returns a clone of this shading rather than the instance itself.
        return (ResolvedColor) cloneSelf();
    }

    /**
     * Rendering extended areas of gradient
     */
    public GraphicsRecorder paintExtended(Painter renderer, boolean applyTransform) {
        buffer.disposeAll();
        float x1 = (float) coords[0];
        float y1 = (float) coords[1];
        float r1 = (float) coords[2];
        float x2 = (float) coords[3];
        float y2 = (float) coords[4];
        float r2 = (float) coords[5];
        float t1 = (float) domain[0];
        float t2 = (float) domain[1];

        // Outline of the page rectangle from the origin to the renderer's width and height; the
        // gradient is drawn into this area.
        Path pageRect = PresenterFactory.createPath(1);
        pageRect.moveTo(0, 0);
        pageRect.lineTo(0, renderer.getHeight());
        pageRect.lineTo(renderer.getWidth(), renderer.getHeight());
        pageRect.lineTo(renderer.getWidth(), 0);

        Path renderRect = PresenterFactory.createPath(1);
        renderRect.moveTo(x1, y1);
        renderRect.lineTo(x1, y2);
        renderRect.lineTo(x2, y2);
        renderRect.lineTo(x2, y1);

        int N = 10; // number of steps
        float dt = (t2 - t1) / N; // time step between circles
        float dx = (x2 - x1) / N; // coordinates for circle step
        float dy = (y2 - y1) / N;
        float dr = (r2 - r1) / N;

        ColorValue color1, color2;
        color1 = new ColorValue();
        color2 = new ColorValue();
        // Samples t at t1 + dt * i for i = 10 down to 1, so t1 itself is never sampled. The first
        // sample sets both colors. After that, comparing by brightness, color1 moves to the
        // darkest sample and color2 to the brightest.
        for (int i = N; i > 0; i--) {
            ColorValue current = (ColorValue) evaluate(t1 + dt * i, 0d);

            if (i == N) {
                color1 = color2 = current;
                continue;
            }
            float colorF1 = color1.toColor().getBrightness();
            float colorF2 = color2.toColor().getBrightness();
            float currentF = current.toColor().getBrightness();

            // select contrast values
            if (colorF1 > currentF) {
                color1 = current;
            } else if (colorF2 < currentF) {
                color2 = current;
            }
        }

        // Half the page diagonal, which is the radius of the circle through the page corners. For
        // a 300 by 400 page this is 250, so dxc = 100, dyc = 50, and box2 is (-100, -50, 500,
        // 500), a square centered on the page.
        float radiusBigger = (float) MathHelper.sqrt(
                MathHelper.pow(renderer.getWidth(), 2) + MathHelper.pow(renderer.getHeight(), 2));
        radiusBigger = radiusBigger / 2;

        float halfWidth = (renderer.getWidth() / 2);
        float halfHeight = (renderer.getHeight() / 2);

        float dxc = radiusBigger - halfWidth;
        float dyc = radiusBigger - halfHeight;

        Path2 gp = new Path2();

        Rectangle2 box2 = new Rectangle2(-dxc, -dyc, renderer.getWidth() + dxc * 2,
                renderer.getHeight() + dyc * 2);
        // computeBezierPoints writes into all 13 entries, so each entry must already hold a
        // PointF2.
        PointF2[] points = (PointF2[]) ArrayUtil
                .unwrap(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), 13));
        computeBezierPoints(box2.copy(), points);
        PathFigure2 figure = new PathFigure2();
        figure.addBezierSegments(points);
        gp.addChild((ApsNode) figure);

        // The gradient is centered on the page center, with the darkest color at offset 0 and the
        // brightest at offset 1.
        ShapePath shapePath = new ShapePath(gp, new PointF2(halfWidth, halfHeight));

        GenericList<ColorStop> stops = new GenericList<ColorStop>();

        // Only red, green and blue are passed here, and paintExtended receives no opacity to
        // apply.
        stops.addItem(new ColorStop(DrColor
                .fromArgb(TypeHelper.toInt(Byte.valueOf(color1.getRed()), 6),
                        TypeHelper.toInt(Byte.valueOf(color1.getGreen()), 6),
                        TypeHelper.toInt(Byte.valueOf(color1.getBlue()), 6)),
                0f));
        stops.addItem(new ColorStop(DrColor
                .fromArgb(TypeHelper.toInt(Byte.valueOf(color2.getRed()), 6),
                        TypeHelper.toInt(Byte.valueOf(color2.getGreen()), 6),
                        TypeHelper.toInt(Byte.valueOf(color2.getBlue()), 6)),
                1f));

        shapePath.setColorStops(stops.toArray(new ColorStop[0]));
        // pageRect must be a PathGeometry for this cast; the shape fills the page rectangle with
        // the gradient.
        Path2 rectPath = TypeHelper.castAs(pageRect, PathGeometry.class)
                .getPath();
        buffer.addShape(rectPath, shapePath);

        return buffer;
    }

    // Fills the 13 control points of four Bezier curves approximating the ellipse inscribed in rect.
    static void computeBezierPoints(Rectangle2 rect, PointF2[] points) {
        // kappa is half the usual 0.5523 circle factor because it multiplies the full width and
        // height, giving each control point's offset from the center lines. Points run from
        // left-middle (0) through top-middle (3), right-middle (6) and bottom-middle (9) back to
        // left-middle (12), and each curve shares its end point with the next.
        float kappa = 0.2761424f;
        SizeF2 offset = new SizeF2(rect.getWidth() * kappa, rect.getHeight() * kappa);
        PointF2 center = new PointF2((rect.getLeft() + rect.getRight()) / 2,
                (rect.getTop() + rect.getBottom()) / 2);
        points[0].setX(rect.getLeft());
        points[1].setX(rect.getLeft());
        points[11].setX(rect.getLeft());
        points[12].setX(rect.getLeft());
        points[5].setX(rect.getRight());
        points[6].setX(rect.getRight());
        points[7].setX(rect.getRight());
        points[2].setX(center.getX() - offset.getWidth());
        points[10].setX(center.getX() - offset.getWidth());
        points[4].setX(center.getX() + offset.getWidth());
        points[8].setX(center.getX() + offset.getWidth());
        points[3].setX(center.getX());
        points[9].setX(center.getX());
        points[2].setY(rect.getTop());
        points[3].setY(rect.getTop());
        points[4].setY(rect.getTop());
        points[8].setY(rect.getBottom());
        points[9].setY(rect.getBottom());
        points[10].setY(rect.getBottom());
        points[7].setY(center.getY() + offset.getHeight());
        points[11].setY(center.getY() + offset.getHeight());
        points[1].setY(center.getY() - offset.getHeight());
        points[5].setY(center.getY() - offset.getHeight());
        points[0].setY(center.getY());
        points[6].setY(center.getY());
        points[12].setY(center.getY());
    }

    /**
     * A CloneNotSupportedException is rethrown unchecked as an IllegalStateException.
     */
    protected Object cloneSelf() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
