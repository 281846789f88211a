/*
 * Computes an ARGB color for each point of a width by height area from a GradientFill2. The
 * constructor treats getOpacity() as an angle in degrees to derive a center and a direction. It
 * picks a ColorStrategy from getHeight(): 0 linear, 1 distance, 2 angular, 3 radial, 4 diamond. It
 * turns the color and opacity stops into point lists fed to four BezierInterpolators. colorAt asks
 * the strategy, which maps the point to coordinates for interpolateColor. That method projects
 * them along the direction onto the stop-location scale and samples the four channels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.ColorPoint;
import com.belvovio.viewer.internal.layers.GeometryUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.ChannelPlanes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.lang.ref.WeakReference;

public class GradientRenderer {
    /**
     * Stop-location scale; it matches the 0–4096 location range that ColorStop enforces.
     */
    private static final double FULL_SCALE = 4096.0;
    /**
     * Opacity values are multiplied by this, so an opacity of 100 becomes alpha 255.
     */
    private static final double PERCENT_SCALE = 2.55;
    /**
     * Degrees-to-radians factor, pi / 180.
     */
    private static final double DEGREES_TO_RADIANS = 0.017453292519943295;

    /**
     * Indices 0–2 interpolate red, green and blue. Index 3 interpolates opacity.
     */
    private final BezierInterpolator[] channels = {
            new BezierInterpolator(),
            new BezierInterpolator(),
            new BezierInterpolator(),
            new BezierInterpolator()
    };

    private final int width;
    private final int height;
    private final GradientFill2 source;
    private final PointF2 direction;
    private final PointF2 unitScale;
    private final PointF2 center = new PointF2();
    private final ColorStrategy strategy;

    /**
     * Set by updateChannels only for type 4 (diamondPoints) or type 3 (radialPoints). Otherwise
     * they stay null, and only the matching strategy reads them.
     */
    private PointF2[] diamondPoints;
    private PointF2[] radialPoints;

    public GradientRenderer(GradientFill2 gradient, int width, int height) {
        this.width = width;
        this.height = height;
        this.source = gradient;

        // center must be filled before updateChannels, which copies it for the diamond and radial
        // points.
        GeometryUtils.endpointFromAngle(gradient.getOpacity(), width, height)
                .copyTo(this.center);

        // Unsupported types throw here, before any channel work.
        this.strategy = createStrategy(gradient.getHeight());

        PointF2[][] colorPoints = buildColorChannels(gradient.getStops());
        PointF2[] alphaPoints = toOpacityPoints(gradient.getStopFills());
        updateChannels(colorPoints, alphaPoints);

        // Location units per pixel along the angle. Example: width 1024 and angle 0 give (4.0,
        // 0.0).
        this.direction = new PointF2(
                (float) (((1.0F / width) * FULL_SCALE) * MathHelper.Cos(gradient.getOpacity() * DEGREES_TO_RADIANS)),
                (float) (((1.0F / height) * FULL_SCALE) * MathHelper.Sin(gradient.getOpacity() * DEGREES_TO_RADIANS))
        );
        // Location units per pixel along each axis, e.g. 4096 / 1024 = 4.0.
        this.unitScale = new PointF2(
                (float) ((1.0F / width) * FULL_SCALE),
                (float) ((1.0F / height) * FULL_SCALE)
        );
    }

    public final int colorAt(double x, double y) {
        return this.strategy.computeColor(x, y);
    }

    /**
     * Produces 2n−1 points: each stop, plus a point between each consecutive pair. That point sits
     * at the next stop's midpoint percentage of the gap and carries the two opacities' average.
     * Example: (0, 100) and (4096, 0) with midpoint 25 give (0, 100), (1024, 50), (4096, 0). A
     * single stop yields a single point.
     */
    private static PointF2[] toOpacityPoints(OpacityPoint[] stops) {
        int size = stops.length * 2 - 1;
        PointF2[] result = (PointF2[]) Array2.wrapArray(Array2.newArray(TypeHelper.typeOf(PointF2.class), size));

        int idx = 0;
        for (int i = 0; i < stops.length - 1; ++i) {
            result[idx++] = new PointF2(stops[i].getLocation(), (float) stops[i].getOpacity());

            float len = (float) stops[i + 1].getLocation() - stops[i].getLocation();
            float mid = stops[i].getLocation() + len * (stops[i + 1].getMidpoint() / 100.0F);
            result[idx++] = new PointF2(mid, (float) (stops[i].getOpacity() + stops[i + 1].getOpacity()) / 2.0F);
        }

        result[idx] = new PointF2(stops[stops.length - 1].getLocation(), (float) stops[stops.length - 1].getOpacity());
        return result;
    }

    /** Builds Bezier control points for R, G, B channels. */
    private static PointF2[][] buildColorChannels(ColorPoint[] stops) {
        // Uses the same 2n−1 layout as toOpacityPoints, once per channel, with y values being the
        // 0–255 channel levels.
        int size = stops.length * 2 - 1;
        PointF2[][] result = new PointF2[3][];

        for (int ch = 0; ch < result.length; ++ch) {
            result[ch] = (PointF2[]) Array2.wrapArray(Array2.newArray(TypeHelper.typeOf(PointF2.class), size));
        }

        byte[] prevRgb = new byte[3];
        byte[] currRgb = new byte[3];

        for (int i = 0; i < stops.length - 1; ++i) {
            int idx = i * 2;

            // Single-element arrays act as out parameters for splitRgb; their results are copied
            // back into prevRgb afterwards.
            byte[] _prevRgb = { prevRgb[0] }; byte[] _prevRgb1 = { prevRgb[1] }; byte[] _prevRgb2 = { prevRgb[2] };
            ColorConverter2.splitRgb(stops[i].getColor().toArgb(), _prevRgb, _prevRgb1, _prevRgb2);
            prevRgb[0] = _prevRgb[0]; prevRgb[1] = _prevRgb1[0]; prevRgb[2] = _prevRgb2[0];

            byte[] _currRgb = { currRgb[0] }; byte[] _currRgb1 = { currRgb[1] }; byte[] _currRgb2 = { currRgb[2] };
            ColorConverter2.splitRgb(stops[i + 1].getColor().toArgb(), _currRgb, _currRgb1, _currRgb2);
            currRgb[0] = _currRgb[0]; currRgb[1] = _currRgb1[0]; currRgb[2] = _currRgb2[0];

            for (int ch = 0; ch < 3; ++ch) {
                // & 0xFF reads the byte as unsigned, so byte −1 becomes 255.
                Point2.toPointF(new Point2(stops[i].getLocation(), prevRgb[ch] & 0xFF))
                        .copyTo(result[ch][idx]);

                float len = (float) stops[i + 1].getLocation() - stops[i].getLocation();
                float mid = stops[i].getLocation() + len * (stops[i + 1].getMidpoint() / 100.0F);
                // The intermediate point takes the average level, e.g. 255 and 0 give 127.5.
                result[ch][idx + 1] = new PointF2(mid, ((prevRgb[ch] & 0xFF) + (currRgb[ch] & 0xFF)) / 2.0F);
            }
        }

        // The loop only covers pairs, so the last stop fills slot size − 1 here.
        int lastIdx = stops.length - 1;

        byte[] _prevRgb = { prevRgb[0] }; byte[] _prevRgb1 = { prevRgb[1] }; byte[] _prevRgb2 = { prevRgb[2] };
        ColorConverter2.splitRgb(stops[lastIdx].getColor().toArgb(), _prevRgb, _prevRgb1, _prevRgb2);
        prevRgb[0] = _prevRgb[0]; prevRgb[1] = _prevRgb1[0]; prevRgb[2] = _prevRgb2[0];

        for (int ch = 0; ch < 3; ++ch) {
            Point2.toPointF(new Point2(stops[lastIdx].getLocation(), prevRgb[ch] & 0xFF))
                    .copyTo(result[ch][size - 1]);
        }

        return result;
    }

    /**
     * Asks offsetPoint for two points, using radius w + h and its negation around the area center
     * and the given center. They form the segment that RadialStrategy measures distance to.
     */
    private static PointF2[] computeRadialPoints(double w, double h, PointF2 center) {
        double radius = w + h;
        double cx = w / 2.0;
        double cy = h / 2.0;

        PointF2 p1 = GeometryUtils.offsetPoint(cx, cy, center.getX(), center.getY(), 0.0, radius);
        PointF2 p2 = GeometryUtils.offsetPoint(cx, cy, center.getX(), center.getY(), 0.0, -radius);
        return new PointF2[] { p1, p2 };
    }

    /**
     * Clamps to 0–255: −3 gives 0 and 300 gives 255. In-range values go through TypeHelper.toInt.
     */
    private static int clampToByte(double v) {
        if (v < 0.0) return 0;
        if (v > 255.0) return 255;
        return TypeHelper.toInt(v) & 0xFF;
    }

    private void updateChannels(PointF2[][] colorPoints, PointF2[] alphaPoints) {
        for (int i = 0; i < colorPoints.length; ++i) {
            channels[i].buildPoints(colorPoints[i]);
        }
        channels[3].buildPoints(alphaPoints);

        // type 4 is rendered by DiamondStrategy
        if (source.getHeight() == 4) {
            this.diamondPoints = GeometryUtils.createArcPoints(source.getOpacity(), width, height, center.copy());
        }
        // type 3 is rendered by RadialStrategy
        if (source.getHeight() == 3) {
            this.radialPoints = computeRadialPoints(width, height, center.copy());
        }
    }

    /**
     * Any value outside 0–4 throws, with the GradientStyle name in the message.
     */
    private ColorStrategy createStrategy(int gradientType) {
        switch (gradientType) {
            case 0: return new LinearStrategy(this);
            case 1: return new DistanceStrategy(this);
            case 2: return new AngularStrategy(this);
            case 3: return new RadialStrategy(this);
            case 4: return new DiamondStrategy(this);
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(
                        new String[] { "Unsupported GradientType '", GradientStyle.toString(GradientStyle.class, gradientType), "'." }));
        }
    }

    /**
     * Adds the scale offsets in location units, projects onto the direction's unit vector and
     * rescales by 100 / getWidth(). Example: width 1024, angle 0, zero offsets, getWidth 100, px
     * 256 give normalized 1024. isRepeated mirrors the result, turning 1024 into 3072.
     */
    private int interpolateColor(double px, double py) {
        double scaleX = (px * this.direction.getX()) + (this.source.getScaleX() * this.unitScale.getX());
        double scaleY = (py * this.direction.getY()) + (this.source.getScaleY() * this.unitScale.getY());

        double normalized = (scaleX * (this.direction.getX() / ((1.0 / width) * FULL_SCALE))) +
                (scaleY * (this.direction.getY() / ((1.0 / height) * FULL_SCALE)));
        normalized *= 100.0 / this.source.getWidth();

        if (this.source.isRepeated()) {
            normalized = FULL_SCALE - normalized;
        }

        // Opacity comes out of its interpolator in percent, so it is scaled to 0–255 before
        // clamping. The color channels are already 0–255.
        int a = clampToByte(this.channels[3].interpolate(normalized) * PERCENT_SCALE);
        int r = clampToByte(this.channels[0].interpolate(normalized));
        int g = clampToByte(this.channels[1].interpolate(normalized));
        int b = clampToByte(this.channels[2].interpolate(normalized));

        return ArgbColors.fromArgb(a, r, g, b);
    }

    // ---- Strategy classes ----

    public static abstract class ColorStrategy {
        /**
         * Held weakly. Once the renderer is collected, computeColor returns 0 instead of
         * computing.
         */
        private final WeakReference<GradientRenderer> owner;

        ColorStrategy(GradientRenderer owner) {
            this.owner = new WeakReference<>(owner);
        }

        abstract int compute(GradientRenderer self, double x, double y);

        int computeColor(double x, double y) {
            GradientRenderer self = owner.get();
            return self == null ? 0 : compute(self, x, y);
        }
    }

    private static final class DiamondStrategy extends ColorStrategy {
        DiamondStrategy(GradientRenderer gradient) { super(gradient); }

        @Override
        int compute(GradientRenderer self, double px, double py) {
            // Casts a ray from the area center toward the point and finds where it crosses the
            // polygon in diamondPoints. It then scales the area size by total distance over
            // crossing distance. If no edge is crossed it throws InvalidOperationException2.
            PointF2 center = new PointF2((float) (self.width / 2.0), (float) (self.height / 2.0));
            PointF2 endpoint = GeometryUtils.endpointFromAngle(
                    GeometryUtils.angleDegrees(center.getX(), center.getY(), px, py),
                    self.width, self.height);

            ChannelPlanes result = new ChannelPlanes<PointF2>();
            for (int i = 0; i < self.diamondPoints.length; ++i) {
                // Wraps so that the closing edge, from the last point to the first, is tested too.
                int prev = (i == 0) ? (self.diamondPoints.length - 1) : (i - 1);
                result = GeometryUtils.intersectSegments(center, endpoint, self.diamondPoints[prev], self.diamondPoints[i]);
                if (result.hasValue()) break;
            }

            if (!result.hasValue()) {
                throw new InvalidOperationException2("Can not determine intersection point for Diamond Type Interpolation");
            }

            double dist = GeometryUtils.distance(center.getX(), center.getY(), ((PointF2) result.getValue()).getX(), ((PointF2) result.getValue()).getY());
            double total = GeometryUtils.distance(center.getX(), center.getY(), px, py);
            double factor = dist / total;

            return self.interpolateColor(self.width / factor, self.height / factor);
        }
    }

    private static final class RadialStrategy extends ColorStrategy {
        RadialStrategy(GradientRenderer gradient) { super(gradient); }

        @Override
        int compute(GradientRenderer self, double px, double py) {
            // Divides the point's distance from the radial segment by the distance from the area
            // center to center, and scales the area size by that ratio.
            PointF2 holder = new PointF2();
            double dist = GeometryUtils.distanceToSegment(
                    new PointF2((float) px, (float) py),
                    self.radialPoints[0], self.radialPoints[1], new PointF2[] { holder });

            double maxDist = GeometryUtils.distance(self.width / 2.0, self.height / 2.0,
                    self.center.getX(), self.center.getY());
            double factor = dist / maxDist;

            return self.interpolateColor(self.width * factor, self.height * factor);
        }
    }

    private static final class AngularStrategy extends ColorStrategy {
        AngularStrategy(GradientRenderer gradient) { super(gradient); }

        @Override
        int compute(GradientRenderer self, double px, double py) {
            // Measures the point's angle around the area center relative to the gradient angle and
            // maps one full turn to factor 0–1. Example: gradient 90° and point at 45° give base
            // 90, point 135, relative 45, factor 0.125.
            double baseAngle = 360.0 - (self.source.getOpacity() + 180.0);
            double pointAngle = 360.0 - (GeometryUtils.angleDegrees(self.width / 2.0, self.height / 2.0, px, py) + 180.0);

            double relative = pointAngle - baseAngle;
            // Negative differences wrap by one turn, e.g. −30 becomes 330.
            if (relative < 0.0) {
                relative += 360.0;
            }

            double factor = relative / 360.0;
            return self.interpolateColor(self.width * factor, self.height * factor);
        }
    }

    private static final class DistanceStrategy extends ColorStrategy {
        DistanceStrategy(GradientRenderer gradient) { super(gradient); }

        @Override
        int compute(GradientRenderer self, double px, double py) {
            // Each term is |cos| or |sin| of the gradient angle, so angle 0 gives scale 1 and 45°
            // gives about 1.414.
            double scale = MathHelper.Abs(self.direction.getX() / ((1.0 / self.width) * FULL_SCALE)) +
                    MathHelper.Abs(self.direction.getY() / ((1.0 / self.height) * FULL_SCALE));
            // Twice the distance from the area center, so the edge of the area reaches roughly the
            // full gradient length.
            double d = GeometryUtils.distance(px, py, self.width / 2.0, self.height / 2.0) * 2.0;
            return self.interpolateColor(d / scale, d / scale);
        }
    }

    private static final class LinearStrategy extends ColorStrategy {
        LinearStrategy(GradientRenderer gradient) { super(gradient); }

        @Override
        int compute(GradientRenderer self, double px, double py) {
            // Flips y to grow upward, then mirrors each axis whose direction component is
            // negative. The projection then always runs from the start side.
            py = self.height - py;
            if (self.direction.getX() < 0.0) px = self.width - px;
            if (self.direction.getY() < 0.0) py = self.height - py;
            return self.interpolateColor(px, py);
        }
    }
}
