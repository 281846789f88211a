/*
 * Draws a pen-stroked path by one of several routes, chosen from the pen and the current
 * transform. renderRequest first asks whether the pen is thin enough under the transform
 * (fitsWithinLimit) and whether it is dashed. A thin, solid, plain pen takes the fast route, where
 * the mapped path is filled directly. Other pens go through PathConverter, which splits the stroke
 * into pieces with body, start and end shapes, and drawResult paints those pieces. Clipped drawing
 * is passed on to the shared ClipDrawer, and direct fills use a ShapeRenderer chosen by paint
 * type.
 */
package com.belvovio.viewer.internal.rendering.clipping;

import com.belvovio.viewer.internal.rendering.clip.Clipper;
import com.belvovio.viewer.internal.rendering.split.PathSplit;
import com.belvovio.viewer.internal.rendering.split.PathSplitPiece;
import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.c.a.t.b.renderers.NormalStrokeRenderer;
import com.belvovio.viewer.internal.c.a.t.b.renderers.PureStrokeRenderer;
import com.belvovio.viewer.internal.c.a.t.b.renderers.ShapeRendererBase;
import com.belvovio.viewer.internal.rendering.paths2.PathConverter;
import com.belvovio.viewer.internal.rendering.paths2.RenderState;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathData;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.rendering.paint.ShapeRenderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

public class PathDrawer extends DrawerBase {
    private final boolean debug = false;
    private static String value = "c:/tmp/drawPath-debug.java";
    private static int intval = 0;

    private final ClipDrawer clipRenderer;
    /**
     * Holds a NormalStrokeRenderer; fillShape always uses it, and selectStrategy returns it for
     * thin dashed pens.
     */
    private final ShapeRendererBase fillStrategy;
    private final ShapeRendererBase strokeStrategy;

    public PathDrawer(Graphics2DCanvas canvas, ClipDrawer clipDrawer) {
        super(canvas);
        this.clipRenderer = clipDrawer;
        this.fillStrategy = new NormalStrokeRenderer(canvas);
        this.strokeStrategy = new PureStrokeRenderer(canvas);
    }

    public void drawPath(Pen pen, GraphicsPath path) {
        render(new PathRequest(pen, path));
    }

    @Override
    protected void renderRequest(DrawRequest param, Matrix2 fwd, Matrix2 inv) {
        final Pen pen = ((PathRequest) param).pen;
        final TransformablePaint canvas = param.canvas;
        final GraphicsPath path = param.shape;
        final AffineTransform m1 = fwd.getTransform();
        // The two flags below split the thin-pen case by dash style, so at most one of them is
        // true.
        final boolean scaleGuard = fitsWithinLimit(pen, m1);
        final boolean complex = pen.getDashStyle() != 0;
        boolean scaleGuard3 = scaleGuard && complex;
        boolean scaleGuard3_ = scaleGuard && !(complex);
        // canUseFastPath requires scaleGuard3_, so any pen that is wide under m1, or dashed, goes
        // through PathConverter.
        if (!(canUseFastPath(pen, scaleGuard3_))) {
            final PathSplit result = convertPath(pen, path, m1, scaleGuard3_);

            drawResult(canvas, result, fwd, inv, scaleGuard3_, scaleGuard3);
        } else {
            // The path is mapped by m1 here because fillShape passes a null matrix to
            // transformShape; an identity m1 skips the copy.
            Shape clip = path;
            if (!m1.isIdentity()) {
                clip = m1.createTransformedShape(path);
            }
            fillShape(canvas, clip);
        }
    }

    private PathSplit convertPath(Pen pen, Shape shape, AffineTransform m1, boolean scaleGuard3_) {
        // The converter's width limit uses a scale limit of 1.0 rather than the 1.5 used by
        // fitsWithinLimit.
        StrokeSetting settings = new StrokeSetting(pen, computeScaleLimit(m1, 1.0f));
        RenderState state = new RenderState();
        state.setShape(shape);
        state.setStrokeSetting(settings);
        state.setTransform(m1);
        state.setVisible(scaleGuard3_);
        state.setReversed(true);
        return new PathConverter(state).getResult();
    }

    private void drawResult(TransformablePaint canvas, PathSplit result, Matrix2 fwd, Matrix2 inv, boolean scaleGuard3_, boolean scaleGuard3) {
        // An empty split draws nothing. Thin solid pens that reach here, for example with caps or
        // a pen transform, fill each body and stroke its ends; all other pens draw with the
        // strategy picked from scaleGuard3.
        if (result.pieces().isEmpty()) return;
        if (scaleGuard3_) {
            drawSegments(canvas, result, fwd, inv);
            return;
        }

        if (hasMultiplePieces(result)) {
            final ShapeRendererBase strategy = selectStrategy(scaleGuard3);
            drawAreaUnion(canvas, result, fwd, inv, strategy);
            return;
        }

        final ShapeRendererBase strategy = selectStrategy(scaleGuard3);
        drawSeparately(canvas, result, fwd, inv, strategy);
    }

    private void drawSegments(TransformablePaint canvas, PathSplit result, Matrix2 fwd, Matrix2 inv) {
        // Bodies are filled without the ClipDrawer, while the start and end shapes go through
        // drawShape with the stroke strategy.
        for (PathSplitPiece p : result.pieces()) {
            fillShape(canvas, p.body);
            drawShape(canvas, p.start, fwd, inv, this.strokeStrategy);
            drawShape(canvas, p.end, fwd, inv, this.strokeStrategy);
        }
    }

    private void drawAreaUnion(TransformablePaint canvas, PathSplit result, Matrix2 fwd, Matrix2 inv, ShapeRendererBase strategy) {
        final List<PathSplitPiece> segments = result.pieces();
        final Area resultArea = new Area();
        for (PathSplitPiece p : segments) {
            resultArea.add(unionSegment(p));
        }

        drawShape(canvas, resultArea, fwd, inv, strategy);
    }

    private void drawSeparately(TransformablePaint canvas, PathSplit result, Matrix2 fwd, Matrix2 inv, ShapeRendererBase strategy) {
        // A simple piece is merged into one Area and drawn once, so overlaps between body and caps
        // are painted a single time. Any other piece draws its body and each non-empty cap on
        // their own.
        for (PathSplitPiece p : result.pieces()) {
            if (isSimpleSegment(p)) {
                final Area resultArea = unionSegment(p);
                drawShape(canvas, resultArea, fwd, inv, strategy);
                continue;
            }

            if (!isEmpty(p.start)) {
                drawShape(canvas, p.start, fwd, inv, strategy);
            }

            drawShape(canvas, p.body, fwd, inv, strategy);

            if (!isEmpty(p.end)) {
                drawShape(canvas, p.end, fwd, inv, strategy);
            }
        }
    }


    // The area union drawing is currently never selected.
    private boolean hasMultiplePieces(PathSplit result) {
        if (result.pieces().size() > 1) {
        }
        return false;
    }

    /**
     * A piece qualifies only if at least one cap is non-empty and none of its three shapes has
     * more than 500 path segments; a body of 501 segments sends the piece down the separate route.
     */
    private boolean isSimpleSegment(PathSplitPiece p) {
        if (isEmpty(p.start) && isEmpty(p.end))
            return false;
        final int segmentLimit = 500;
        if (exceedsSegmentCount(p.start, segmentLimit))
            return false;
        if (exceedsSegmentCount(p.end, segmentLimit))
            return false;
        if (exceedsSegmentCount(p.body, segmentLimit))
            return false;
        return true;
    }

    private boolean isEmpty(Shape shape) {
        return shape.getPathIterator(null).isDone();
    }

    private boolean exceedsSegmentCount(Shape shape, int maxSegments) {
        // Stops as soon as the count passes the limit: with 500, the 501st segment returns true,
        // and exactly 500 returns false. Moveto and close entries count too.
        PathIterator iterator = shape.getPathIterator(null);
        int count = 0;
        while (!iterator.isDone()) {
            ++count;
            if (count > maxSegments)
                return true;
            iterator.next();
        }

        return false;
    }

    private ShapeRendererBase selectStrategy(boolean useFill) {
        return useFill ? this.fillStrategy : this.strokeStrategy;
    }

    private Area unionSegment(PathSplitPiece piece) {
        final Area resultArea = new Area(piece.body);
        resultArea.add(new Area(piece.start));
        resultArea.add(new Area(piece.end));
        return resultArea;
    }

    private void fillShape(TransformablePaint canvas, Shape clip) {
        // State is built from this.canvas before configureGraphics changes it, and applied back in
        // finally, so the unit stroke width, render hint and identity transform do not outlast the
        // call, even on an exception.
        final PathData state = new PathData(this.canvas, null, false);

        try {
            configureGraphics(this.canvas);
            fillStrategy.prepare();
            Shape strategyShape = fillStrategy.transformShape(null, clip);
            createRenderer(canvas).renderShape(strategyShape);
        } finally {
            state.apply(this.canvas);
        }
    }

    private ShapeRenderer createRenderer(TransformablePaint canvas) {
        return canvas instanceof SolidBrush2
                ? ShapeRenderer.createPaintRenderer(this.canvas, canvas)
                : ShapeRenderer.createMaskRenderer(this.canvas, canvas);
    }

    private void drawShape(TransformablePaint canvas, Shape filleder, Matrix2 fwd, Matrix2 inv, ShapeRendererBase strategy) {
        // The clipped shape and the strategy's shape reach renderWithClip in its ctx and clip
        // parameters, in that order.
        final Shape clip = Clipper.clipTo(Clipper.contextFor(fwd), filleder);
        strategy.prepare();
        final Shape strategyShape = strategy.transformShape(null, filleder);
        this.clipRenderer.renderWithClip(canvas, fwd, inv, clip, strategyShape, strategy);
    }

    private void configureGraphics(Canvas2 canvas) {
        canvas.setStrokeWidth(1.0f);
        canvas.setRenderHint(2);
        canvas.setTransform(Matrix2.IDENTITY);
    }

    private boolean fitsWithinLimit(Pen pen, AffineTransform m1) {
        // Under quality rendering every pen counts as too wide. Otherwise the pen transform is
        // combined with m1, and the width limit is 1.5 divided by the combined stretch: a uniform
        // scale of 2 gives 0.75, so width 0.5 fits and width 1 does not. A NaN limit counts as
        // fitting.
        if (this.canvas.isQualityRendering()) return false;
        AffineTransform guardTransform = new AffineTransform(pen.getTransform().getTransform());
        guardTransform.concatenate(m1);
        final float scaledWidth = computeScaleLimit(guardTransform, 1.5f);
        final float effectiveWidth = pen.getWidth();
        return effectiveWidth <= scaledWidth || Float.isNaN(scaledWidth);
    }

    private boolean canUseFastPath(Pen pen, boolean scaleGuard3_) {
        // The fast route needs a thin, non-compound, solid pen with both caps 0 and an identity
        // pen transform.
        if (!scaleGuard3_)
            return false;
        if (pen.isCompound())
            return false;
        if (pen.getDashStyle() != 0)
            return false;
        if (pen.getStartCap() != 0)
            return false;
        if (pen.getEndCap() != 0)
            return false;
        if (!pen.getTransform().isIdentity())
            return false;
        return true;
    }

    /**
     * Returns scaleLimit divided by the largest stretch of m1. A transform with scale 1 on both
     * axes returns scaleLimit unchanged.
     */
    private float computeScaleLimit(AffineTransform m1, float scaleLimit) {
        // Both scale factors exactly 1 return early, so shear alone leaves the limit unchanged.
        if (m1.getScaleX() == 1.0 && m1.getScaleY() == 1.0) {
            return scaleLimit;
        }

        double scale;
        double determinant = m1.getDeterminant();
        // Non-uniform scales and general transforms with a non-negative determinant use the square
        // root of the determinant: scaling by 2 and 8 gives 16, scale 4, and 1.5 / 4 = 0.375.
        if ((m1.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM | AffineTransform.TYPE_GENERAL_SCALE)) != 0 && determinant >= 0.) {
            scale = Math.sqrt(determinant);
        } else {
            // Other cases take the root of the larger eigenvalue of the transposed matrix times
            // the matrix, (E + G + sqrt((E - G)^2 + 4F^2)) / 2: a uniform scale of 2 gives E = G =
            // 4, F = 0, lambda1 = 8 and scale 2.
            double A2A1 = m1.getScaleX(), A2B1 = m1.getShearX(), A2B2 = m1.getShearY(), A2A2 = m1.getScaleY();

            double E = A2A1 * A2A1 + A2B2 * A2B2;
            double F = A2A1 * A2B1 + A2B2 * A2A2;
            double G = A2B1 * A2B1 + A2A2 * A2A2;
            double lambda1 = E + G;
            lambda1 += Math.sqrt(2.0 * F * +2.0 * F + (E - G) * (E - G));

            scale = Math.sqrt(lambda1 / 2.0);
        }

        return (float) (scaleLimit / scale);
    }
}
