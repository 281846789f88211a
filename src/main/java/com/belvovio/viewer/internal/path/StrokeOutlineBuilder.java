/*
 * Turns the shape in a StrokeParams into stroke outlines, one ShapeTriple per non-empty subpath,
 * all computed in the constructor. For each subpath it flattens the path, derives a StrokeSpec and
 * wires a chain: the spec's segments pass through an optional pen decorator into a PathContext
 * built with the primary sink and a PathStroker. Three GeneralPathSinks, each wrapped with the
 * context transform, collect the triple's primary, secondary and tertiary shapes. The pen's custom
 * caps may be replaced while a subpath is processed and are restored afterwards.
 */
package com.belvovio.viewer.internal.path;

import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.AlignmentFactory;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.PathAlignment;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.painters.PainterFactory;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.painters.PathDecorator;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.segments.StrokeSpec;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.segments.StrokeSpecBuilder;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.sinks.PathSinkFactory;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.pipeline.PathContext;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.pipeline.PathTarget;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.joins.BevelJoin;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.joins.LineJoin;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.joins.MiterClipJoin;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.joins.MiterJoin;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.joins.RoundJoin;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.exceptions.formatting.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.shapes3.ShapeList;
import com.belvovio.viewer.internal.c.a.cd.g.shapes3.ShapeTriple;
import com.belvovio.viewer.internal.geometry6.Pen;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StrokeOutlineBuilder {
    private StrokeParams context;
    private final ShapeList outline;

    public StrokeOutlineBuilder(StrokeParams context) {
        this.context = context;
        // The outline is built eagerly, so getOutline only hands back the stored list.
        this.outline = buildOutline();
    }

    private ShapeList buildOutline() {
        // One NaN or infinite coordinate anywhere in the shape yields an empty list for the whole
        // shape, not only for the subpath containing it.
        if (!hasFiniteCoords(context.getShape())) {
            return new ShapeList();
        }

        VectorPath[] subPaths = VectorPath.fromShape(context.getShape()).split(false);

        ShapeList shapes = new ShapeList();
        for (VectorPath subPath : subPaths) {
            // Subpaths with no segments are skipped and add no triple.
            if (subPath.getPath().getPathIterator(null).isDone()) continue;
            shapes.addShapeTriple(outlineOf(subPath));
        }

        return shapes;
    }

    private ShapeTriple outlineOf(VectorPath originalPath) {
        Pen pen = context.getEnvironment().getPen();
        // The pen's custom caps are saved because they may be overwritten below; the finally block
        // restores them even when stroking throws.
        StyleSnapshot backup = new StyleSnapshot(pen);

        try {
            // The flattening tolerance shrinks as the transform scales up. A uniform scale of 2
            // gives determinant 4, factor 2 and tolerance 0.125; a singular transform has
            // determinant 0, falls back to factor 1 and uses tolerance 0.25.
            double scaleFactor = Math.sqrt(Math.abs(context.getTransform().getDeterminant()));
            if (scaleFactor == 0) {
                scaleFactor = 1;
            }

            originalPath.flatten((AffineMatrix) null, (float)(0.25 / scaleFactor));
            StrokeSpec style = computeStyle(originalPath);

            // Cap type 0xFF uses the pen's custom cap, which is replaced by the cap computed for
            // this path whenever the style supplies one.
            if (pen.getStartCap() == 0xFF && style.getStartCap() != null) {
                pen.setCustomStartCap(style.getStartCap());
            }
            if (pen.getEndCap() == 0xFF && style.getEndCap() != null) {
                pen.setCustomEndCap(style.getEndCap());
            }

            boolean isClosed = originalPath.hasClosedFigure();

            GeneralPathSink outlineSink = new GeneralPathSink();
            PathSink primaryOutput = createSink(outlineSink);

            GeneralPathSink capsink = new GeneralPathSink();
            PathSink secondaryOutput = createSink(capsink);

            GeneralPathSink joinsink = new GeneralPathSink();
            PathSink tertiaryOutput = createSink(joinsink);

            // The PathStroker argument order routes start caps into capsink, end caps into
            // joinsink and joins into outlineSink.
            PathSink extraPainters = createJoinSink(originalPath, primaryOutput,
                    new PathStroker(context, originalPath, isClosed, style, secondaryOutput, tertiaryOutput, primaryOutput)
            );

            PathSink transform = applyEffect(originalPath, extraPainters);

            // Driving the spec's primary segments through the chain fills all three sinks;
            // emitOutline calls finish at the end.
            PathEmitter.emitOutline(style.getSegments(), transform);

            ShapeTriple shapeTriple = new ShapeTriple();
            shapeTriple.primary = outlineSink.getShape();
            shapeTriple.secondary = capsink.getShape();
            shapeTriple.tertiary = joinsink.getShape();
            return shapeTriple;
        } finally {
            backup.restore(pen);
        }
    }

    public ShapeList getOutline() {
        return outline;
    }

    private PathSink createSink(GeneralPathSink sink) {
        return PathSinkFactory.create(context.getTransform(), sink);
    }

    private PathSink createJoinSink(
            VectorPath originalPath, PathSink finalDest, PathTarget strokeOutliner
    ) {
        PathAlignment pathrel = AlignmentFactory.create(context.getEnvironment(), originalPath);
        // A compound alignment contributes its parts; a simple alignment is used as its only part.
        List<PathAlignment> subs = pathrel.isCompound() ? pathrel.getParts() : Collections.singletonList(pathrel);

        List<LineJoin> shapes = buildJoinShapes();

        return new PathContext(context.getEnvironment(), context.isClipped(),
                finalDest, strokeOutliner, subs, shapes);
    }

    private PathSink applyEffect(VectorPath originalPath, PathSink output) {
        PathDecorator transform = PainterFactory.createDecorator(
                context.getEnvironment().getPen(), originalPath, output);

        if (transform != null) {
            return transform;
        }

        return output;
    }

    private StrokeSpec computeStyle(VectorPath originalPath) {
        return new StrokeSpecBuilder(context.getEnvironment()).build(originalPath);
    }

    private List<LineJoin> buildJoinShapes() {
        Pen pen = context.getEnvironment().getPen();
        float width = pen.getWidth();
        float c = 1.0f;
        float len = width / 2;

        // A dashed pen gets one join per pair of compound-array entries starting at even indices;
        // an odd trailing entry is ignored.
        if (AlignmentFactory.isDashed(pen)) {
            List<LineJoin> shapes = new ArrayList<LineJoin>();

            float[] pairs = pen.getCompoundArray();
            for (int i = 0; i < pairs.length - 1; i++) {
                if (i % 2 == 0) {
                    float left = pairs[i];
                    float right = pairs[i+1];

                    // Each entry's distance from the middle of the unit width is scaled to the
                    // half width. For example, width 4 gives len 2, and entries 0.2 and 0.8 both
                    // give 2 * 0.3 * 2 = 1.2.
                    float ll = len * Math.abs(c/2 - left) * 2;
                    float lr = len * Math.abs(c/2 - right) * 2;

                    shapes.add(createJoinShape(pen, ll, lr));
                }
            }

            return shapes;
        } else {
            return Arrays.asList(createJoinShape(pen, len, len));
        }
    }

    private LineJoin createJoinShape(Pen pen, float len, float len1) {
        // the pen's line join kind
        switch (pen.getLineJoin()) {
            // Values 0 to 3 select miter, round, bevel and clipped miter joins; only the bevel
            // join uses the two lengths and the pen transform, and any other value throws.
            case 0:
                return new MiterJoin(pen);
            case 1:
                return new RoundJoin();
            case 2: {
                AffineTransform m = pen.getTransform().getTransform();
                return new BevelJoin(len, len1, m);
            }
            case 3:
                return new MiterClipJoin(pen);
        }

        throw new InvalidEnumArgumentException("LineJoin");
    }

    private boolean hasFiniteCoords(Shape shape) {
        float[] coords = new float[6];
        PathIterator iterator = shape.getPathIterator(null);
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                // The cases fall through. A cubic checks its end point, then its second control
                // point in the quad case, then its first point in the move/line case, so every
                // coordinate the segment type fills is tested.
                case PathIterator.SEG_CLOSE:
                    break;
                case PathIterator.SEG_CUBICTO:
                    if (!isFiniteValue(coords[4]) || !isFiniteValue(coords[5])) {
                        return false;
                    }
                case PathIterator.SEG_QUADTO:
                    if (!isFiniteValue(coords[2]) || !isFiniteValue(coords[3])) {
                        return false;
                    }
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    if (!isFiniteValue(coords[0]) || !isFiniteValue(coords[1])) {
                        return false;
                    }
                    break;
            }
            iterator.next();
        }
        return true;
    }

    private boolean isFiniteValue(float val) {
        // Rejects NaN and both infinities.
        return !Float.isNaN(val) && !Float.isInfinite(val);
    }
}
