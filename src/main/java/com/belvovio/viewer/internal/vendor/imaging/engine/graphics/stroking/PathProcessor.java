package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

import com.belvovio.viewer.internal.c.a.e.a.alignment.AlignmentFactory;
import com.belvovio.viewer.internal.c.a.e.a.alignment.PathAlignment;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joins.JoinFactory;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joins.JoinSink;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joinshapes.BevelJoinShape;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joinshapes.JoinShape;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joinshapes.MiterClippedJoinShape;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joinshapes.MiterJoinShape;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joinshapes.RoundJoinShape;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.resampling.SegmentSink;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.resampling.StrokeSink;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.results.StrokedPath;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.results.StrokedPathCollection;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathData;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.transforms.TransformingSinkFactory;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.InvalidValueException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The entry-point for stroking paths. Converts the path into a list of
 * filled in paths forming the stroked outline.
 */
public class PathProcessor {
	/**
	 * Built once in the constructor. getCollection always returns this same object.
	 */
	private final StrokedPathCollection collection;
	private StrokeRequest request;

	/**
	 * Initializes the path stroker.
	 */
	public PathProcessor(StrokeRequest request) {
		this.request = request;
		this.collection = buildPathCollection();
	}

	/**
	 * Strokes each sub-path of the request shape with the pen and collects
	 * the three resulting paths of each to be filled with the pen's brush.
	 */
	private StrokedPathCollection buildPathCollection() {
		// A NaN or infinite coordinate anywhere yields an empty collection rather than a partial
		// stroke.
		if (!isFinitePath(request.getShape()))
			return new StrokedPathCollection();

		final GraphicsPath[] paths = GraphicsPath.fromShape(request.getShape())
				.splitIntoSubpaths(false);
		final StrokedPathCollection result = new StrokedPathCollection();

		for (final GraphicsPath path : paths) {
			// Empty subpaths are skipped and add no entry to the collection.
			if (!path.getPathData().getPathIterator(null).isDone()) {
				result.add(processPath(path));
			}
		}

		return result;
	}

	/**
	 * Strokes a single sub-path.
	 */
	private StrokedPath processPath(GraphicsPath path) {
		final Pen pen = request.getReader().getPen();

		// Backup pen state to restore later
		final PenStateBackup penBackup = new PenStateBackup(pen);

		// Flattening runs first, so both the path data and hasCurveSegments see the flattened
		// path.
		try {
			path.flattenDefault();

			// Build the path representation.
			final PathData pathData = buildPathData(path);

			// This changes the shared pen's custom caps for this subpath only. The finally block
			// restores them before the next subpath.
			if (pen.getStartCap() == 255 && pathData.getClipBox() != null) {
				pen.setCustomStartCap(pathData.getClipBox());
			}

			if (pen.getEndCap() == 255 && pathData.getOrigin() != null) {
				pen.setCustomEndCap(pathData.getOrigin());
			}

			// Is bezier path or polyline
			final boolean isBezier = path.hasCurveSegments();

			// Build shape for the body of the path
			final GeneralPathSink bodyShape = new GeneralPathSink();
			// Each of the three outputs gets its own GeneralPathSink wrapped with the request
			// transform.
			final PathSink bodySink = toSink(bodyShape);

			// Build path for the start-cap
			final GeneralPathSink startCapShape = new GeneralPathSink();
			final PathSink startCapSink = toSink(startCapShape);

			// Build shape for the end-cap
			final GeneralPathSink endCapShape = new GeneralPathSink();
			final PathSink endCapSink = toSink(endCapShape);

			// Build an adaptive resampler (also called filter or adapter)
			final AdaptiveResampler resampler = new AdaptiveResampler(
					request, path, isBezier, pathData, startCapSink, endCapSink, bodySink
			);

			// Build stroke sink which flattens the path with the pen width
			final PathSink withStroke = createStrokeSink(
					path, bodySink, resampler
			);

			// Build corner sink which applies bevel, miter, clip etc
			// joins on corner points
			final PathSink withCorners = applyCornerSink(path, withStroke);

			// Feed the path segments through the sink chain
			PathEmitter.emitForward(
					pathData.getPath(),
					withCorners
			);

			// Collect the resulting shapes
			final StrokedPath nps = new StrokedPath();

			// Read only after emitForward returns, which has already called end() on the chain.
			nps.body = bodyShape.getShape();
			nps.startCap = startCapShape.getShape();
			nps.endCap = endCapShape.getShape();

			return nps;
		} finally {
			// Let's not forget to restore the pen state
			penBackup.restore(pen);
		}
	}

	/**
	 * Returns the stroked paths.
	 */
	public StrokedPathCollection getCollection() {
		return collection;
	}

	/**
	 * Creates a path sink for extracting the filled out path.
	 */
	private PathSink toSink(GeneralPathSink sink) {
		// Wrap the shape sink to compensate for the
		// transformation in the request.
		return TransformingSinkFactory.wrap(
				request.getTransform(),
				sink
		);
	}

	private PathSink createStrokeSink(GraphicsPath path, PathSink sink, SegmentSink resampler) {
		// Build the line collection (which represents the alignment)
		final PathAlignment lineFactory = AlignmentFactory.create(
				request.getReader(), path);

		// Use the component lines of a composite alignment, or the
		// alignment itself.
		final List<PathAlignment> lines = lineFactory.isComposite() ?
				lineFactory.getComponents() : Collections.singletonList(lineFactory);

		final List<JoinShape> joinShapes = buildJoinShapes();

		// Build the stroke sink
		return new StrokeSink(
				request.getReader(),
				request.isClosed(),
				sink,
				resampler,
				lines,
				joinShapes);
	}

	/**
	 * Wraps the sink with the pen's corner sink, if there is one.
	 */
	private PathSink applyCornerSink(GraphicsPath path, PathSink sink) {
		// Build up the corner sink
		final JoinSink cornerSink = JoinFactory.createJoinSink(
				request.getReader().getPen(), path, sink);

		// Return the corner sink or the passed sink if there's
		// nothing special to be done
		return cornerSink != null ? cornerSink : sink;
	}

	/**
	 * Builds the segment representation of the path.
	 */
	private PathData buildPathData(GraphicsPath path) {
		return new com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathBuilder(request.getReader())
				.buildPath(path);
	}

	/**
	 * Builds a list of joins to be built at each corner.
	 * Normally this list contains merely one shape, but
	 * contains more if the pen has a dash pattern.
	 */
	private List<JoinShape> buildJoinShapes() {
		final Pen pen = request.getReader().getPen();
		final float w1 = pen.getWidth() / 2;

		if (AlignmentFactory.isDashedPattern(pen)) {
			final List<JoinShape> shapes = new ArrayList<JoinShape>();

			// Find out start and end join widths by applying gap offsets
			final float[] gaps = pen.getDashArray();

			// Entries are paired as (0,1), (2,3) and so on, and an odd-length array drops its last
			// entry. For example, width 4 gives w1 = 2, and the pair 0.25, 1.0 gives widths 1.0
			// and 2.0.
			for (int i = 0; i < gaps.length - 1; i++) {
				if (i % 2 == 0) {
					final float start = gaps[i];
					final float end = gaps[i + 1];
					final float startWidth = Math.abs(0.5f - start) * 2 * w1;
					final float endWidth = Math.abs(0.5f - end) * 2 * w1;

					final JoinShape join =
							createJoinShape(pen, startWidth, endWidth);

					shapes.add(join);
				}
			}

			return shapes;
		} else {
			final JoinShape join = createJoinShape(pen, w1, w1);
			// Arrays.asList returns a fixed-size list.
			return Arrays.asList(join);
		}
	}

	private JoinShape createJoinShape(Pen pen,
									  float w1,
									  float w2) {
		// Only value 2 uses the widths and the pen transform. Values outside 0 to 3 throw
		// InvalidValueException.
		switch (pen.getLineJoin()) {
			case 0:
				return new RoundJoinShape(pen);
			case 1:
				return new BevelJoinShape();
			case 2:
				final AffineTransform at = pen.getTransform().toAffineTransform();
				return new MiterClippedJoinShape(w1, w2, at);
			case 3:
				return new MiterJoinShape(pen);
			default:
				throw new InvalidValueException("LineJoin");
		}
	}

	private boolean isFinitePath(Shape shape) {
		final float[] bounds = new float[6];
		final PathIterator iterator = shape.getPathIterator(null);
		while (!iterator.isDone()) {
			// The fall-through is intended. A cubic checks all three coordinate pairs, a quad two,
			// and a line or move one. Close segments are not checked.
			switch (iterator.currentSegment(bounds)) {
				case PathIterator.SEG_CUBICTO:
					if (!(isFiniteValue(bounds[4]) && isFiniteValue(bounds[5])))
						return false;
				case PathIterator.SEG_QUADTO:
					if (!(isFiniteValue(bounds[2]) && isFiniteValue(bounds[3])))
						return false;
				case PathIterator.SEG_LINETO:
				case PathIterator.SEG_MOVETO:
					if (!(isFiniteValue(bounds[0]) && isFiniteValue(bounds[1])))
						return false;
			}
			iterator.next();
		}
		return true;
	}

	private boolean isFiniteValue(float value) {
		return !Float.isNaN(value) && !Float.isInfinite(value);
	}
}
