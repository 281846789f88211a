/*
 * Computes an ARGB color for any pixel of a gradient fill laid over a document of the given width
 * and height. The constructor turns the gradient angle into a per-pixel step, turns the percentage
 * offsets into pixels, and builds color and opacity stop lists with a midpoint stop inserted
 * between each pair of neighbors. These lists feed four QuadraticInterpolator instances, and the
 * constructor also picks one of five position functions by gradient type. colorAt runs the chosen
 * function, which reduces (x, y) to a coordinate pair for toColor. toColor projects that pair onto
 * the gradient direction, applies scale and reverse, and interpolates each channel at the
 * resulting position.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.GradientColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFillInfo;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientType;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.GeometryHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.EnumNames;

public class GradientColorizer {

    /**
     * Position scale for the interpolators: at angle 0 and scale 100, the projected position runs
     * from 0 at x = 0 to 4096 at x = width.
     */
    private static final double FULL_SCALE = 4096d;

    /**
     * Converts opacity percent to a byte value, so 100 percent times 2.55 gives 255.
     */
    private static final double PERCENT_TO_BYTE = 2.55d;

    /**
     * Equals pi / 180, the factor that turns degrees into radians.
     */
    private static final double DEG_TO_RAD = 0.017453292519943295;

    // Interpolators for the red, green, blue and opacity channels.
    private final QuadraticInterpolator[] stopChannels = new QuadraticInterpolator[]{
            new QuadraticInterpolator(), new QuadraticInterpolator(),
            new QuadraticInterpolator(), new QuadraticInterpolator()
    };

    private final int width, height;

    private final GradientFillInfo fill;

    /**
     * step is the per-pixel advance along the gradient direction, offset is the offset in pixels,
     * and center is where the angle's ray meets the document edge.
     */
    private final PointF2 step, offset, center;

    private final ResultActions.Func2<Double, Double, Integer> colorFunction;

    /**
     * Only the array for the active gradient type is filled (diamond for type 4, radial for type
     * 3); the other stays null, and only the matching position function reads it.
     */
    private PointF2[] diamondPoints, radialPoints;

    public GradientColorizer(GradientFillInfo gradient, int docWidth, int docHeight) {
        this.width = docWidth;
        this.height = docHeight;
        this.fill = gradient;
        // center must be set before initStops runs, because both the diamond and the shape
        // geometry are built from it.
        this.center = GeometryHelper.edgeIntersection(gradient.getAngle(), width, height);
        this.colorFunction = createColorFunction(gradient.getGradientType());
        this.initStops(buildColorStops(gradient.getColorPoints()), buildOpacityStops(gradient.getTransparencyPoints()));
        // For width 1024 and angle 0, step is (4096 / 1024 times cos 0, 4096 / height times sin 0)
        // = (4, 0); at angle 90, the x part is about zero and the y part is 4096 / height.
        this.step = new PointF2((float) (1f / width * FULL_SCALE *
                MathUtils.cos(gradient.getAngle() * DEG_TO_RAD)),
                (float) (1f / height * FULL_SCALE *
                        MathUtils.sin(gradient.getAngle() * DEG_TO_RAD)));
        // Offsets are given in percent of the document size, so a horizontal offset of 10 on a
        // width of 500 gives 50 pixels.
        this.offset = new PointF2((float) (gradient.getHorizontalOffset() / 100d * width),
                (float) (gradient.getVerticalOffset() / 100d * height));
    }

    /**
     * Returns a packed ARGB int computed by the position function that the constructor chose for
     * the gradient type.
     */
    public final int colorAt(double x, double y) {
        return colorFunction.execute(x, y);
    }

    // Builds opacity stops with an extra midpoint stop between each pair of points.
    private static PointF2[] buildOpacityStops(TransparencyPoint[] transparencyStops) {
        // n transparency points give 2n - 1 stops: each original stop plus one midpoint before the
        // next, with the last stop added after the loop. An empty array gives size -1 and throws
        // NegativeArraySizeException.
        PointF2[] transparencyPoints = new PointF2[ transparencyStops.length * 2 - 1 ];

        int itemN = 0;
        for ( int k = 0; k < transparencyStops.length - 1; k++ ) {
            transparencyPoints[itemN++] = new PointF2(transparencyStops[k].getLocation(),
                    (float) transparencyStops[k].getOpacity());

            float deltaLoc = transparencyStops[k + 1].getLocation() - transparencyStops[k].getLocation();
            // The midpoint sits at the next stop's median percentage of the gap, and its opacity
            // is always the plain average. For example, stops (0, 100) and (1000, 0) with median
            // 50 give a midpoint at (500, 50).
            float medianLoc = transparencyStops[k].getLocation() + deltaLoc *
                    (transparencyStops[k + 1].getMedianPointLocation()/100f);

            transparencyPoints[itemN++] = new PointF2(medianLoc, (float) (transparencyStops[k].getOpacity() +
                    transparencyStops[k + 1].getOpacity())/2f);
        }
        int lastItemN = transparencyStops.length - 1;
        transparencyPoints[itemN] = new PointF2(transparencyStops[lastItemN].getLocation(),
                (float) transparencyStops[lastItemN].getOpacity());

        return transparencyPoints;
    }

    // Builds per-channel color stops with an extra midpoint stop between each pair of points.
    private static PointF2[][] buildColorStops(GradientColorPoint[] gradientStops) {
        final int transparencyStopsCount = gradientStops.length * 2 - 1;

        // One stop array per RGB channel, laid out like the opacity stops: even indices hold the
        // original stops and odd indices hold the midpoints.
        PointF2[][] channelStops = new PointF2[3][];
        for ( int i = 0; i < channelStops.length; i++ ) {
            channelStops[i] = new PointF2[transparencyStopsCount];
        }

        byte[] stopColor = new byte[3];
        byte[] nextStopColor = new byte[3];

        for ( int i = 0; i < gradientStops.length - 1; i++ ) {
            int lineIndex = i * 2;
            byte[] red = {stopColor[0]};
            byte[] green = {stopColor[1]};
            byte[] blue = {stopColor[2]};
            // unpackRgb returns the channels through one-element arrays, and the values are copied
            // back into stopColor afterwards.
            ColorConverter2.unpackRgb(gradientStops[i].getColor().toArgb(),
                    red, green, blue);
            stopColor[0] = red[0];
            stopColor[1] = green[0];
            stopColor[2] = blue[0];
            byte[] nextRed = {nextStopColor[0]};
            byte[] nextGreen = {nextStopColor[1]};
            byte[] nextBlue = {nextStopColor[2]};
            ColorConverter2.unpackRgb(gradientStops[i + 1].getColor().toArgb(),
                    nextRed, nextGreen, nextBlue);
            nextStopColor[0] = nextRed[0];
            nextStopColor[1] = nextGreen[0];
            nextStopColor[2] = nextBlue[0];

            for ( int j = 0; j < 3; j++ ) {
                channelStops[j][lineIndex] =
                        new PointF2(gradientStops[i].getLocation(), stopColor[j] & 255);

                float deltaLoc = gradientStops[i + 1].getLocation() - gradientStops[i].getLocation();
                float medianLoc = gradientStops[i].getLocation() + deltaLoc * (gradientStops[i + 1].getMedianPointLocation()/100f);

                channelStops[j][lineIndex + 1] =
                        new PointF2(medianLoc, ((stopColor[j] & 255) + (nextStopColor[j] & 255))/2f);
            }
        }
        int lastStopIndex = gradientStops.length - 1;

        byte[] red = {stopColor[0]};
        byte[] green = {stopColor[1]};
        byte[] blue = {stopColor[2]};
        // The last stop is unpacked separately because the loop only unpacks stop i and stop i + 1
        // up to the second-to-last pair.
        ColorConverter2.unpackRgb(gradientStops[lastStopIndex].getColor().toArgb(),
                red, green, blue);
        stopColor[0] = red[0];
        stopColor[1] = green[0];
        stopColor[2] = blue[0];
        for ( int i = 0; i < 3; i++ ) {
            channelStops[i][transparencyStopsCount - 1] =
                    new PointF2(gradientStops[lastStopIndex].getLocation(), stopColor[i] & 255);
        }

        return channelStops;
    }

    private static PointF2[] diagonalEndpoints(double width, double height, PointF2 origin) {
        // width + height is at least the document diagonal, the square root of width squared plus
        // height squared.
        double length = width + height;

        double cX = width / 2d;
        double cY = height / 2d;

        // The two endpoints come from pointAlongAngle with the same arguments but the length
        // positive and negated, and they form the segment that shapeColor measures against.
        PointF2 t0 = GeometryHelper.pointAlongAngle(cX, cY, origin.getX(), origin.getY(), 0d, length);
        PointF2 t1 = GeometryHelper.pointAlongAngle(cX, cY, origin.getX(), origin.getY(), 0d, -length);

        return new PointF2[]{t0, t1};
    }

    private static byte toByte(double value) {
        // Out-of-range values are clamped, not wrapped: anything below 0 gives 0, and anything
        // above 255 gives byte -1, which is 255 after & 255.
        if (value < 0d) return (byte) 0;
        if (value > 255d) return (byte) -1;
        return TypeHelper.toByte(value);
    }

    private void initStops(PointF2[][] colorStops, PointF2[] opacityStops) {
        // Interpolators 0 to 2 take the red, green and blue stops, and interpolator 3 takes the
        // opacity stops.
        for ( int i = 0; i < colorStops.length; i++ ) {
            stopChannels[i].setPoints(colorStops[i]);
        }
        stopChannels[3].setPoints(opacityStops);

        if (fill.getGradientType() == 4) {
            diamondPoints = GeometryHelper.arcControlPoints(fill.getAngle(), width, height, center);
        }
        if (fill.getGradientType() == 3) {
            radialPoints = diagonalEndpoints(width, height, center);
        }
    }

    /**
     * Type codes map as follows: 0 linear, 1 radial, 2 conic, 3 shape and 4 diamond. Any other
     * code throws ArgumentOutOfRangeException naming the GradientType constant, which makes the
     * constructor fail.
     */
    private ResultActions.Func2<Double, Double, Integer> createColorFunction(int gradientType) {
        switch (gradientType) {
            case 0:
                return new ResultActions.Func2<Double, Double, Integer>() {
                    @Override
                    public Integer execute(Double arg1, Double arg2) {
                        return GradientColorizer.this.linearColor(arg1, arg2);
                    }
                };
            case 1:
                return new ResultActions.Func2<Double, Double, Integer>() {
                    @Override
                    public Integer execute(Double arg1, Double arg2) {
                        return GradientColorizer.this.radialColor(arg1, arg2);
                    }
                };
            case 2:
                return new ResultActions.Func2<Double, Double, Integer>() {
                    @Override
                    public Integer execute(Double arg1, Double arg2) {
                        return GradientColorizer.this.conicColor(arg1, arg2);
                    }
                };
            case 3:
                return new ResultActions.Func2<Double, Double, Integer>() {
                    @Override
                    public Integer execute(Double arg1, Double arg2) {
                        return GradientColorizer.this.shapeColor(arg1, arg2);
                    }
                };
            case 4:
                return new ResultActions.Func2<Double, Double, Integer>() {
                    @Override
                    public Integer execute(Double arg1, Double arg2) {
                        return GradientColorizer.this.diamondColor(arg1, arg2);
                    }
                };
            default:
                throw new ArgumentOutOfRangeException(StringFormatter.concat(new String[]{
                        "Unsupported GradientType '", EnumNames.toString(
                                GradientType.class, gradientType), "'."
                }));
        }
    }

    private int linearColor(double x, double y) {
        double argbX = x;
        // The y value is measured from the bottom of the document, so an upward gradient direction
        // increases the position.
        double argbY = height - y;

        // A negative step component would make the projection negative, so the coordinate is
        // mirrored. At angle 180 and x = 0, argbX becomes width and p = width times (-4096 /
        // width) times (-1) = 4096.
        if (step.getX() < 0d) {
            argbX = width - argbX;
        }
        if (step.getY() < 0d) {
            argbY = height - argbY;
        }

        return toColor(argbX + offset.getX(), argbY + offset.getY());
    }

    private int radialColor(double x, double y) {
        // This works out to |cos angle| + |sin angle|, because step.x divided by (4096 / width) is
        // cos angle.
        double gradientRatio = MathUtils.abs(step.getX()/(1d/width * FULL_SCALE));
        gradientRatio += MathUtils.abs(step.getY()/(1d/height * FULL_SCALE));

        // The distance is measured from the document middle shifted by the pixel offset.
        double d = GeometryHelper.distance(x, y, width/2d + offset.getX(),
                height/2d + offset.getY());

        d = d * 2d;

        double ratioX = d/gradientRatio;
        double ratioY = d/gradientRatio;

        // Both coordinates get the same radius value. At angle 0 with zero offset, a point width /
        // 2 from the middle gives d = width, so p = width times (4096 / width) = 4096 and the
        // gradient ends at half the width.
        return toColor(ratioX, ratioY);
    }

    private int conicColor(double x, double y) {
        double offsetAngle = 180d - fill.getAngle();
        // Turns the direction from the shifted middle to the point into an angle measured from
        // 180, so that together with offsetAngle the fill angle marks the start of the sweep.
        double a = 180d - GeometryHelper.angleDegrees(width/2d + offset.getX(),
                height/2d + offset.getY(), x, y);

        a = a - offsetAngle;
        // A negative angle gets one 360 added, so a result of -90 becomes 270.
        if (a < 0d) a = 360d + a;

        // rate is the fraction of a full turn. At angle 0, toColor turns width times rate into p =
        // 4096 times rate, so half a turn gives 2048.
        double rate = a/360d;

        return toColor(width * rate, height * rate);
    }

    private int shapeColor(double x, double y) {
        PointF2[] t = new PointF2[1];

        // The point is shifted back by the offset before its distance to the precomputed radial
        // segment is measured.
        double d1 = GeometryHelper.distanceToSegment(new PointF2((float) (x - offset.getX()),
                (float) (y - offset.getY())), radialPoints[0], radialPoints[1], t);

        PointF2 r = t[0];

        // The distance is normalised by the gap between the document middle and the edge point, so
        // k is 1 at that gap.
        double d2 = GeometryHelper.distance(width/2d, height/2d, center.getX(), center.getY());
        double k = d1/d2;

        return toColor(width * k, height * k);
    }

    private int diamondColor(double x, double y) {
        // This local center, the document middle, hides the field center; design is the middle
        // moved by the offset.
        PointF2 center = new PointF2((float) (width/2d), (float) (height/2d));
        PointF2 design = new PointF2(center.getX() + offset.getX(), center.getY() + offset.getY());

        PointF2 tmp = null;

        double a = GeometryHelper.angleDegrees(design.getX(), design.getY(), x, y);
        // The point's angle around design picks an edge point, and the diamond edge crossed by the
        // segment from the middle to that point bounds the diamond in that direction.
        PointF2 intersection = GeometryHelper.edgeIntersection(a, width, height);

        for ( int i = 0; i < diamondPoints.length; i++ ) {
            // The edge index wraps, so edge 0 runs from the last control point to the first and
            // the polygon is closed.
            int prev = i == 0 ? diamondPoints.length - 1 : i - 1;

            tmp = GeometryHelper.segmentIntersection(center, intersection, diamondPoints[prev], diamondPoints[i]);

            if (tmp != null) {
                break;
            }
        }

        if (tmp == null) {
            throw new ImageException("Can not determine intersection point for Diamond Type Interpolation");
        }

        float tmpX = tmp == null ? 0f : tmp.getX();
        float tmpY = tmp == null ? 0f : tmp.getY();

        double l0 = GeometryHelper.distance(center.getX(), center.getY(), tmpX, tmpY);
        double l1 = GeometryHelper.distance(design.getX(), design.getY(), x, y);
        // k is the diamond radius in that direction over the point's distance from design. At
        // design itself l1 is 0, k is infinite, width / k is 0 and p is 0, so the point gets the
        // first stop.
        double k = l0/l1;

        return toColor(width / k, height / k);
    }

    // Projects the point onto the gradient direction and maps the position to an ARGB color.
    private int toColor(double x, double y) {
        // Multiplying by step and then by cos or sin (d0, d1) gives the position along the
        // gradient in FULL_SCALE units.
        x *= step.getX();
        y *= step.getY();

        double d0 = step.getX()/(1d/width * FULL_SCALE);
        double d1 = step.getY()/(1d/height * FULL_SCALE);

        double p = x * d0 + y * d1;
        // Scale 100 leaves p unchanged, and scale 50 doubles p, so the gradient completes in half
        // the distance.
        p *= 100d / fill.getScale();

        // Reversing mirrors the position in the 0..4096 range, so 1000 becomes 3096.
        p = fill.getReverse() ? FULL_SCALE - p : p;

        // Alpha comes from interpolator 3 converted from percent, and R, G and B come from
        // interpolators 0 to 2, each clamped by toByte.
        return Color2.fromRgba(toByte(stopChannels[3].interpolate(p) * PERCENT_TO_BYTE) & 255,
                toByte(stopChannels[0].interpolate(p)) & 255,
                toByte(stopChannels[1].interpolate(p)) & 255,
                toByte(stopChannels[2].interpolate(p)) & 255).toArgb();
    }
}
