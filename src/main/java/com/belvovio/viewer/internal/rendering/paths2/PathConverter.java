/*
 * Turns the shape in a RenderState into stroke geometry: the constructor checks that every
 * coordinate is finite, splits the shape into subpaths at each move or close, and builds one
 * StrokeLayer for each non-empty subpath, all before getResult is called. For each subpath, the
 * path is flattened and PathDataBuilder turns it into path data. Those commands are fed through an
 * optional dash sink into a StrokePainter, which writes into three PathBuilder canvases wrapped by
 * the render transform. The pen's custom caps may be swapped from the path data along the way, and
 * StateBackup puts the saved ones back afterwards.
 */
package com.belvovio.viewer.internal.rendering.paths2;

import com.belvovio.viewer.internal.pathalignment.PathAlignment;
import com.belvovio.viewer.internal.pathalignment.PathAlignmentFactory;
import com.belvovio.viewer.internal.c.a.t.b.dash.DashStrokeFactory;
import com.belvovio.viewer.internal.c.a.t.b.dash.DashedPathSink;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.drawing2d.Matrix;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.graphics.PointF;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.joins.BevelJoin;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.joins.LineJoinRenderer;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.joins.MiterClippedJoin;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.joins.MiterJoin;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.joins.RoundJoin;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.layers.LayerPainter;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.painting.StrokePainter;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathData;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.pathdata.PathDataBuilder;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.results.StrokeLayer;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.results.StrokeLayers;
import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.transforms.TransformedSinks;
import com.belvovio.viewer.internal.core.imaging.toolkit.system.ArgumentOutOfRangeException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PathConverter {
    /**
     * Set once in the constructor and read by every helper for the shape, pen, transform and
     * flags.
     */
    private RenderState context;
    private final StrokeLayers result;

    public PathConverter(RenderState context) {
        this.context = context;
        // The result is built here, so the context must already hold a shape, stroke setting and
        // transform; changes made to the context later do not alter the result.
        result = buildResult();
    }

    private StrokeLayers buildResult() {
        // A NaN or infinite coordinate anywhere gives an empty StrokeLayers rather than a partial
        // one.
        if (!isFinitePath(context.getShape()))
            return new StrokeLayers();

        GraphicsPath[] subpaths = splitSubpaths(GraphicsPath.fromShape(context.getShape()));
        StrokeLayers layers = new StrokeLayers();
        for (GraphicsPath subpath : subpaths) {
            PathIterator subpathIterator = subpath.getPathData().getPathIterator(null);
            // A subpath with no segments produces no layer, so there may be fewer layers than
            // subpaths.
            if (subpathIterator.isDone())
                continue;
            layers.add(buildLayers(subpath));
        }
        return layers;
    }

    private StrokeLayer buildLayers(GraphicsPath gp) {
        Pen realPen = context.getStrokeSetting().getTarget();
        //back up the custom caps, in case the source pen uses them
        StateBackup backup = new StateBackup(realPen);
        //a dash style other than 0
        boolean useOutline = context.getStrokeSetting().getTarget().getDashStyle() != 0;
        boolean containsCurves = gp.hasCurves();
        try {
            Matrix originalTransform = Matrix.fromAffineTransform(context.getTransform());
            // The path is flattened in its own coordinates unless the transform is not identity,
            // can be inverted, the dash style is not 0 and the path has curves. In that case the
            // curves are flattened in transformed coordinates and the points are mapped back, so
            // subdivision follows the transformed size.
            if (originalTransform.isIdentity() || !originalTransform.isInvertible() || !useOutline || !containsCurves) {
                gp.flatten();
            } else {
                //apply the transform, flatten,
                //and then unapply the transform before generating the stroke
                gp.transform(originalTransform);
                gp.flatten();
                Matrix finalTransform = originalTransform.copy(); //copy it first so the original stays unchanged
                finalTransform.invert();
                gp.transform(finalTransform);
            }

            //the path data supplies the custom caps for the pen
            PathData glyphOutline = layoutText(gp, context.isReversed());
            // A cap code of 255 means a custom cap; the pen's cap is replaced only then and only
            // when the path data carries one, and the finally block puts the saved cap back.
            if (realPen.getStartCap() == 255 && glyphOutline.getCustomStartCap() != null)
                realPen.setCustomStartCap(glyphOutline.getCustomStartCap());

            if (realPen.getEndCap() == 255 && glyphOutline.getCustomEndCap() != null)
                realPen.setCustomEndCap(glyphOutline.getCustomEndCap());

            //Create canvases
            PathAlignment strategy = PathAlignmentFactory.createAlignment(context.getStrokeSetting(), gp);

            // Each canvas is wrapped so its points are mapped by the render transform before they
            // are stored, which puts all three outputs in transformed coordinates.
            PathBuilder _glyphs = new PathBuilder();
            PathSink __glyphs = createSink(_glyphs);
            PathBuilder _outlines = new PathBuilder();
            PathSink __outlines = createSink(_outlines);
            PathBuilder _pattern = new PathBuilder();
            PathSink __pattern = createSink(_pattern);

            // The glyph canvas receives filled glyphs directly, while the LayerPainter is handed
            // all three canvases.
            PathSink layers = createPainter(strategy,
                    __glyphs,
                    new LayerPainter(context, gp, containsCurves, glyphOutline, __outlines, __pattern, __glyphs)
            );

            //the dash painter wraps the painter
            layers = applyEffects(gp, layers);

            // Feeding the commands drives the whole pipeline, and feedGlyphs calls end after the
            // last one, so the canvases hold their final shapes only once this returns.
            PathFeeder.feedGlyphs(glyphOutline.getCommands(), layers);

            // first, second and third take the glyph, outline and pattern canvases, in that order.
            StrokeLayer result = new StrokeLayer();
            result.first = _glyphs.getShape();
            result.second = _outlines.getShape();
            result.third = _pattern.getShape();

            return result;
        } finally {
            // Runs even when a step throws, so caps swapped in above never stay on the pen.
            backup.restore(realPen);
        }
    }

    public StrokeLayers getResult() {
        return result;
    }

    private PathSink createSink(PathBuilder portalSink) {
        return TransformedSinks.wrap(context.getTransform(), portalSink);
    }

    private StrokePainter createPainter(PathAlignment strategy, PathSink filledGlyphs, LayerPainter patternRender) {
        // A composite alignment is split so the painter gets one alignment per component.
        List<PathAlignment> components = strategy.isComposite() ? strategy.getComponents() : Collections.singletonList(strategy);
        List<LineJoinRenderer> lineJoins = createLineJoins();

        return new StrokePainter(
                context.getStrokeSetting(),
                context.isVisible(),
                filledGlyphs,
                patternRender,
                patternRender,
                components,
                lineJoins);
    }

    /**
     * Returns the dash sink wrapping sink when the factory makes one for the pen, otherwise sink
     * itself, so undashed strokes reach the painter directly.
     */
    private PathSink applyEffects(GraphicsPath gp, PathSink sink) {
        // use the dash sink when the pen has one
        DashedPathSink dashSink = DashStrokeFactory.createDashSink(context.getStrokeSetting().getTarget(), gp, sink);
        if (dashSink != null)
            return dashSink;
        return sink;
    }

    private PathData layoutText(GraphicsPath gp, boolean reversed) {
        PathDataBuilder layoutEngine = new PathDataBuilder(context.getStrokeSetting(), reversed);
        return layoutEngine.build(gp);
    }

    private List<LineJoinRenderer> createLineJoins() {
        Pen pen = context.getStrokeSetting().getTarget();
        // Half the pen width; a 10-unit pen gives 5.
        float radius = pen.getWidth() / 2;
        // For pens the factory treats as curve paths, one join is made per pair of the compound
        // array, starting at even indexes, so an odd trailing value is ignored. Each value's
        // distance from 0.5, doubled, scales the radius: width 10 and pair (0, 0.25) give x =
        // 0.5*2*5 = 5 and y = 0.25*2*5 = 2.5.
        if (PathAlignmentFactory.isCurvePath(pen)) {
            List<LineJoinRenderer> results = new ArrayList<>();
            float[] pattern = pen.getCompoundArray();
            for (int i = 0; i < pattern.length - 1; ++i) {
                if (i % 2 != 0)
                    continue;

                float dx = pattern[i];
                float dy = pattern[i + 1];
                results.add(createLineJoin(pen, (Math.abs(0.5f - dx) * 2) * radius, (Math.abs(0.5f - dy) * 2) * radius));
            }

            return results;
        } else {
            // One join using the full half-width on both axes.
            return Arrays.asList(createLineJoin(pen, radius, radius));
        }
    }

    private LineJoinRenderer createLineJoin(Pen pen, float x, float y) {
        // Codes 0 to 3 pick miter, bevel, round and clipped miter; only the round join uses x and
        // y, together with the pen's transform, and any other code throws.
        switch (pen.getLineJoin()) {
            case 0:
                return new MiterJoin(pen);
            case 1:
                return new BevelJoin();
            case 2: {
                AffineTransform transform = pen.getTransform().toAffineTransform();
                return new RoundJoin(x, y, transform);
            }
            case 3:
                return new MiterClippedJoin(pen);
            default:
                throw new ArgumentOutOfRangeException("LineJoin");
        }
    }

    /**
     * A move starts a new subpath, a close ends the current one, and a segment following a close
     * without a move starts a new subpath at the closed one's start point. For example, M(0,0)
     * L(10,0) Z L(5,5) gives [M(0,0) L(10,0) Z] and [M(0,0) L(5,5)].
     */
    private GraphicsPath[] splitSubpaths(GraphicsPath gp) {
        List<GraphicsPath> result = new ArrayList<>();
        float[] data = new float[6];
        GeneralPath current = null;
        // fist is the start of the current subpath and last its current end point; a close sets
        // last back to fist.
        PointF fist = null;
        PointF last = null;
        PathIterator iterator = gp.getPathData().getPathIterator(null);
        while (!iterator.isDone()) {
            int type = iterator.currentSegment(data);
            if (type == PathIterator.SEG_MOVETO) {
                if (current != null) {
                    result.add(GraphicsPath.fromShape(current));
                }
                current = new GeneralPath();
                current.moveTo(data[0], data[1]);
                fist = new PointF(data[0], data[1]);
                last = new PointF(data[0], data[1]);
            } else if (type == PathIterator.SEG_CLOSE) {
                if (current != null) {
                    current.closePath();
                    result.add(GraphicsPath.fromShape(current));
                    // After a close the position returns to the subpath start, which the next
                    // segment without a move begins from.
                    last = new PointF(fist.getX(), fist.getY());
                }
                current = null;
            } else {
                if (current == null) {
                    current = new GeneralPath();
                    // A drawing segment with no earlier point first moves to its own first
                    // coordinate pair.
                    if (last == null) {
                        fist = new PointF(data[0], data[1]);
                        current.moveTo(data[0], data[1]);
                    } else {
                        fist = new PointF(last.getX(), last.getY());
                        current.moveTo(last.getX(), last.getY());
                    }
                }
                if (type == PathIterator.SEG_LINETO) {
                    current.lineTo(data[0], data[1]);
                    last = new PointF(data[0], data[1]);
                } else if (type == PathIterator.SEG_QUADTO) {
                    current.quadTo(data[0], data[1], data[2], data[3]);
                    last = new PointF(data[2], data[3]);
                } else if (type == PathIterator.SEG_CUBICTO) {
                    current.curveTo(data[0], data[1], data[2], data[3], data[4], data[5]);
                    last = new PointF(data[4], data[5]);
                }
            }
            iterator.next();
        }
        // The last subpath, if it was left open, is added here.
        if (current != null) {
            result.add(GraphicsPath.fromShape(current));
        }
        return result.toArray(new GraphicsPath[result.size()]);
    }

    /**
     * Returns false at the first move, line, quad or cubic point that is NaN or infinite; close
     * segments carry no points and always pass.
     */
    private boolean isFinitePath(Shape shape) {
        float[] data = new float[6];
        PathIterator iterator = shape.getPathIterator(null);
        while (!iterator.isDone()) {
            // each case falls through to check the remaining points of the segment
            switch (iterator.currentSegment(data)) {
                case PathIterator.SEG_CUBICTO:
                    if (!isFinite(data[4]) || !isFinite(data[5]))
                        return false;
                case PathIterator.SEG_QUADTO:
                    if (!isFinite(data[2]) || !isFinite(data[3]))
                        return false;
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    if (!isFinite(data[0]) || !isFinite(data[1]))
                        return false;
            }
            iterator.next();
        }
        return true;
    }

    private boolean isFinite(float x) {
        return (!Float.isNaN(x)) && (!Float.isInfinite(x));
    }
}
