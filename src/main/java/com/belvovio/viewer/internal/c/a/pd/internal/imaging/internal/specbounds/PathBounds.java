/*
 * Measures a sampled path from every sample widened by half the line width, plus extra points for
 * sharp corners and for shapes attached to the path's ends. The corner and end-shape corrections
 * run only when a graphics state is supplied; getBounds passes none, so plain bounds cover just
 * the samples. The end shapes come from the item arrays held as the state's fill and stroke
 * colors. Each is scaled by twice the line width, rotated to the direction of the end segment and
 * placed at the end sample.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.SpecBoundsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.Vector2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ItemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Sample;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;

/// <summary>
/// Calculates bounds of a path.
/// </summary>
public class PathBounds extends SpecBoundsBase<ItemArray> {
    public PathBounds(ItemArray spec) {
        super(spec);
    }

    @Override
    public void accumulateBounds(GraphicsState state, PointF2[] min, PointF2[] max, boolean[] boundsDefined) {
        // Without a state, the samples are taken with zero stroke.
        float strokeWidth = state != null ? state.getLineWidth() : 0;

        // accumulate bounds for all points in the path
        Sample[] samples = spec.getSamples();
        // boundsDefined is set only inside this loop, so a path with no samples leaves the bounds
        // undefined and getStrokedBounds returns empty.
        for (Sample sample : samples) {
            extendMaxCorner(min, sample.getX(), sample.getY(), strokeWidth);
            extendMinCorner(max, sample.getX(), sample.getY(), strokeWidth);
            boundsDefined[0] = true;
        }

        // correct bounds
        if (state != null) {
            // Corner extension is applied only when the state's stroke index is 0.
            if (state.getStrokeIndex() == 0) {
                // Only interior samples are visited, so i - 1 and i + 1 always exist; with fewer
                // than three samples the body never runs.
                for (int i = 1, count = samples.length - 1; i < count; i++) {
                    Sample sample = samples[i];

                    // Active samples, and samples whose mode is neither 1 nor 2, get no corner
                    // extension.
                    if (sample.isActive()) {
                        continue;
                    }

                    if (sample.getMode() != 2 && sample.getMode() != 1) {
                        continue;
                    }

                    // The previous sample is passed as the near neighbour and the next sample as
                    // the remote one.
                    accumulateCornerBounds(sample, samples[i - 1], samples[i + 1],
                            state.getLineWidth(), min, max);
                }
            }

            // At least two samples are required because each end shape takes its direction from
            // the neighbouring sample.
            if (samples.length > 1 && (state.getFillColor() != null || state.getStrokeColor() != null)) {
                if (state.getFillColor() != null) {
                    // The fill color's shape goes at the first sample and points away from the
                    // second.
                    Sample startPoint = samples[0];
                    Sample direction = samples[1];

                    accumulateCapBounds(
                            state.getFillColor(),
                            state.getLineWidth(),
                            startPoint,
                            direction,
                            min,
                            max);
                }

                if (state.getStrokeColor() != null) {
                    int lastPointIndex = samples.length - 1;

                    // The stroke color's shape goes at the last sample and points away from the
                    // one before it.
                    Sample startPoint = samples[lastPointIndex];
                    Sample direction = samples[lastPointIndex - 1];

                    accumulateCapBounds(
                            state.getStrokeColor(),
                            state.getLineWidth(),
                            startPoint,
                            direction,
                            min,
                            max);
                }
            }
        }
    }

    // Expands bounds by the cap shape placed at the line end, scaled by the line width and rotated along the line direction.
    private void accumulateCapBounds(ItemArray spec, float lineWidth, Sample startPoint, Sample direction, PointF2[] min, PointF2[] max) {
        // Angle of the vector from direction to startPoint, which points outward off the path's
        // end; for example, start (10, 0) and direction (0, 0) give 0, and start (0, 10) with
        // direction (0, 0) gives pi/2.
        float angle = (float) MathHelper.atan2(startPoint.getY() - direction.getY(), startPoint.getX() - direction.getX());

        Matrix2 curveTransform = new Matrix2();
        // The transform scales by twice the line width with y negated, rotates by the angle in
        // degrees, then moves to the end sample; since the width is already in the scale, the loop
        // below adds no stroke.
        curveTransform.scale(lineWidth * 2, -lineWidth * 2, 1);
        curveTransform.rotate((float) Math.toDegrees(angle), 1);
        curveTransform.translate(startPoint.getX(), startPoint.getY(), 1);

        // Each sample of the cap shape becomes a point through PointConverter before transforming.
        PointF2[] capPoints = (PointF2[]) EnumerableFactory.fromEnumerable(PointF2.class, ArrayUtils.asEnumerable(spec.getSamples()))
                .select(new CalculatorFunctions.Predicate<Sample, PointF2>() {
                    @Override
                    public PointF2 apply(Sample item) {
                        return PointConverter.toPoint(item);
                    }
                }).toArray();

        curveTransform.transformPoints(capPoints);

        for (PointF2 point : capPoints) {
            extendMaxCorner(min, point.getX(), point.getY(), 0);
            extendMinCorner(max, point.getX(), point.getY(), 0);
        }
    }

    private void accumulateCornerBounds(Sample vertex, Sample immediately, Sample remote, float lineWidth, PointF2[] min, PointF2[] max) {
        // a points from the vertex to the previous sample, and b points from the vertex to the
        // next sample.
        Vector2 a = new Vector2(immediately.getX() - vertex.getX(), immediately.getY() - vertex.getY());
        Vector2 b = new Vector2(remote.getX() - vertex.getX(), remote.getY() - vertex.getY());

        float aDotb = b.dot(a);
        // A NaN dot product skips this corner entirely.
        if (FloatOps.isNaN(aDotb)) {
            return;
        }

        // Example: vertex (0, 0), previous (2, 0) and next (2, 2) give a·b = 4 and a root of about
        // 1.414, so a line width of 2 gives a distance of about 0.707. Perpendicular neighbours
        // give a·b = 0 and a zero root, so the distance is infinite or NaN and the corner is
        // skipped.
        float distance = lineWidth / 2 / (float) MathHelper.sqrt(aDotb / 2);
        if (FloatOps.isInfinity(distance) || FloatOps.isNaN(distance)) {
            return;
        }

        float angleBC = aDotb / 2;
        // The combined vector is normalized, so the point added below lies one unit from the
        // vertex along it.
        Vector2 miterGuide = a.combine(angleBC, distance).normalize();

        float x = vertex.getX() + miterGuide.x;
        float y = vertex.getY() + miterGuide.y;

        extendMaxCorner(min, x, y, 0);
        extendMinCorner(max, x, y, 0);
    }
}
