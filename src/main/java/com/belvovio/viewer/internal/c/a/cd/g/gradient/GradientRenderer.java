/*
 * Turns gradient settings into per-pixel ARGB values. The constructor converts the color and
 * opacity stops into four interpolation curves, precomputes the angle direction and unit step, and
 * picks one Mapper from the gradient type. sampleColor delegates to that mapper. The mapper
 * reduces (x, y) to a coordinate pair suited to its shape and calls mapColor, which projects the
 * pair onto the angle direction and reads the curves. The diamond and type-3 mappers also depend
 * on edge points that setCurves builds before any sampling.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.lib.graphics.drawing.imaging.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GeometryUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.ref.WeakReference;

/**
 * Calculates pixel value based on gradient fill settings.
 */
public class GradientRenderer {

    /**
     * One curve per output channel: indices 0 to 2 come from the color stops' three unpacked
     * channels and index 3 from the opacity stops, matching the argument order in mapColor.
     */
    private final QuadraticInterpolator[] channelCurves =
            new QuadraticInterpolator[]{
                    new QuadraticInterpolator(),
                    new QuadraticInterpolator(),
                    new QuadraticInterpolator(),
                    new QuadraticInterpolator()
            };

    private final int width;
    private final int height;
    private final GradientSettings settings;
    /**
     * Cosine and sine of the angle, each times 4096 and divided by width or height; for angle 0
     * and width 200 this is (20.48, 0).
     */
    private final PointF2 direction;
    /**
     * 4096 divided by width and by height; mapColor scales the settings' pixel offsets with it,
     * and dividing direction by the same factors gives back the plain cosine and sine.
     */
    private final PointF2 unitStep;
    /**
     * Filled once in the constructor from GeometryUtil.projectToEdge for the angle; the diamond
     * edges, the two diagonal points and ShapeBurstMapper's normalizing distance all use it.
     */
    private final PointF2 center = new PointF2();
    private final Mapper mapper;
    /**
     * Set by setCurves only for type 4 and read only by DiamondMapper; null for every other type.
     */
    private PointF2[] diamondEdges;
    /**
     * Set by setCurves only for type 3 and read only by ShapeBurstMapper; null for every other
     * type.
     */
    private PointF2[] shapeBurstEdges;

    /**
     * Creates a renderer from the given settings and image size.
     */
    public GradientRenderer(GradientSettings settings, int width, int height) {
        this.width = width;
        this.height = height;
        this.settings = settings;

        // center has to be filled before setCurves runs, because the diamond and diagonal
        // computations copy it.
        GeometryUtil.projectToEdge(this.settings.getAngle(), this.width, this.height).copyTo(this.center);
        // createMapper only stores this renderer in the new mapper, so calling it before direction
        // and unitStep are assigned reads neither of them.
        this.mapper = createMapper(this.settings.getGradientType());

        // Color and opacity curves are built independently, so the color stops' count and
        // positions need not match those of the opacity stops.
        setCurves(buildColorCurves(this.settings.getColorStops()), buildOpacityCurves(this.settings.getOpacityStops()));

        // calculate the gradient direction scaled to the 0..4096 curve range
        this.direction = new PointF2(
                (float) ((1 / (float) this.width) * 4096.0 * MathOps.cos(this.settings.getAngle() * (Math.PI / 180))),
                (float) ((1 / (float) this.height) * 4096.0 * MathOps.sin(this.settings.getAngle() * (Math.PI / 180))));
        // calculate single units of position, so we can quickly offset to the new x,y position with mul operations
        this.unitStep = new PointF2((float) ((1 / (float) this.width) * 4096.0), (float) ((1 / (float) this.height) * 4096.0));
    }

    /**
     * Calculates gradient color for (x,y) coordinate on the render surface.
     */
    public final int sampleColor(double x, double y) {
        // Dispatches to the mapper chosen in the constructor from the gradient type.
        return this.mapper.sample(x, y);
    }

    /**
     * Builds 2n - 1 points from n opacity stops. Each adjacent pair adds the first stop's
     * (position, opacity) and a middle point, and the last stop adds the final point. Stops at
     * positions 0 (100) and 4096 (0) with midpoint 50 give (0, 100), (2048, 50), (4096, 0). A
     * single stop gives one point, because the loop body never runs.
     */
    private static PointF2[] buildOpacityCurves(OpacityStop[] alphaStops) {
        // each segment has middle point between boundary points, which
        // will be used to fit fill to interpolation curve stops
        int curvesCount = alphaStops.length * 2 - 1;

        // extract curves points sets from opacity stops
        PointF2[] curves = (PointF2[]) (PointF2[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.arrayType(PointF2.class), curvesCount));

        for (int segmentIndex = 0, i = 0; i < alphaStops.length - 1; i++) {
            // start point of current segment curve
            curves[segmentIndex++] = new PointF2(alphaStops[i].getCenterX(), (float) alphaStops[i].getOpacity());
            // middle point of current segment curve
            float stopPosition = alphaStops[i + 1].getCenterX() - alphaStops[i].getCenterX();
            // The next stop's getCenterY is a percent of the gap, so 25 over a gap of 1000 puts
            // the middle point 250 past the current stop.
            float stopMidpoint = stopPosition * (alphaStops[i + 1].getCenterY() / (float) 100);
            float middleX = alphaStops[i].getCenterX() + stopMidpoint;
            // The middle value is always the average of both opacities, wherever the midpoint
            // falls along the gap.
            curves[segmentIndex++] = new PointF2(middleX, (float) (alphaStops[i].getOpacity() + alphaStops[i + 1].getOpacity()) / 2.0f);
        }
        // end point of last segment curve
        curves[curves.length - 1] = new PointF2(alphaStops[alphaStops.length - 1].getCenterX(), (float) alphaStops[alphaStops.length - 1].getOpacity());
        return curves;
    }

    /**
     * Builds three parallel point arrays, one per unpacked color channel, in the same 2n - 1
     * layout as buildOpacityCurves. Values run from 0 to 255, so a channel going from 255 at
     * offset 0 to 0 at offset 4096 with midpoint 50 gives (0, 255), (2048, 127.5), (4096, 0).
     */
    private static PointF2[][] buildColorCurves(ColorStop[] colorStops) {
        // each segment has middle point between boundary points, which
        // will be used to fit fill to interpolation curve stops
        int curvesCount = colorStops.length * 2 - 1;
        // extract curves points sets from color stops
        PointF2[][] curves = new PointF2[3][];
        for (int i = 0; i < curves.length; i++)
            curves[i] = (PointF2[]) (PointF2[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.arrayType(PointF2.class), curvesCount));

        // Scratch channel values for the current and next stop, overwritten from each stop's ARGB
        // on every iteration.
        byte[] cur = {0, 0, 0};
        byte[] next = {0, 0, 0};

        for (int i = 0; i < colorStops.length - 1; i++) {
            int segmentIndex = 2 * i;

            // One-element arrays act as output slots that unpackRgb fills and that are read back
            // from element 0 right after.
            byte[] cur_channel = {cur[0]};
            byte[] cur_channel1 = {cur[1]};
            byte[] cur_channel2 = {cur[2]};
            ColorConverter2.unpackRgb(colorStops[i].getColor().toArgb(), cur_channel, cur_channel1, cur_channel2);

            cur[0] = (byte) cur_channel[0];
            cur[1] = (byte) cur_channel1[0];
            cur[2] = (byte) cur_channel2[0];

            byte[] next_channel = {next[0]};
            byte[] next_channel1 = {next[1]};
            byte[] next_channel2 = {next[2]};
            ColorConverter2.unpackRgb(colorStops[i + 1].getColor().toArgb(), next_channel, next_channel1, next_channel2);

            next[0] = (byte) next_channel[0];
            next[1] = (byte) next_channel1[0];
            next[2] = (byte) next_channel2[0];

            // & 255 turns each signed byte back into 0 to 255 before it becomes a curve value.
            for (int j = 0; j < 3; j++) {
                // start segment curve point
                Point2.toPointF(new Point2(colorStops[i].getOffset(), (cur[j] & 255))).copyTo(curves[j][segmentIndex]);
                // middle segment curve point
                float stopPosition = colorStops[i + 1].getOffset() - colorStops[i].getOffset();
                // Same percent-of-gap midpoint rule as the opacity curves.
                float stopMidpoint = stopPosition * (colorStops[i + 1].getMidpoint() / (float) 100);
                float middleX = colorStops[i].getOffset() + stopMidpoint;

                curves[j][segmentIndex + 1] = new PointF2(middleX, (float) ((cur[j] & 255) + (next[j] & 255)) / 2.0f);
            }
        }

        // Reused as the last stop's index; that stop supplies the final point at curvesCount - 1,
        // and with only one stop this is the only point.
        int segmentIndex = colorStops.length - 1;
        byte[] cur_channel = {cur[0]};
        byte[] cur_channel1 = {cur[1]};
        byte[] cur_channel2 = {cur[2]};

        ColorConverter2.unpackRgb(colorStops[segmentIndex].getColor().toArgb(), cur_channel, cur_channel1, cur_channel2);

            cur[0] = (byte) cur_channel[0];
            cur[1] = (byte) cur_channel1[0];
            cur[2] = (byte) cur_channel2[0];

        for (int j = 0; j < 3; j++)
            // end segment curve point
            Point2.toPointF(new Point2(colorStops[segmentIndex].getOffset(), (cur[j] & 255))).copyTo(curves[j][curvesCount - 1]);

        return curves;
    }


    /**
     * GeometryUtil.offsetPoint is called with the canvas middle, center and lengths of +(width +
     * height) and -(width + height), for example ±300 on a 200 by 100 canvas. ShapeBurstMapper
     * measures distance to the segment between the two results.
     */
    private static PointF2[] computeDiagonals(double width, double height, PointF2 center) {
        double length = width + height;
        double cx = width / 2;
        double cy = height / 2;
        PointF2 diag1 = GeometryUtil.offsetPoint(cx, cy, center.getX(), center.getY(), 0, length);
        PointF2 diag2 = GeometryUtil.offsetPoint(cx, cy, center.getX(), center.getY(), 0, -length);
        return new PointF2[]{
                diag1,
                diag2
        };
    }

    /**
     * Limits channel value from 0 to 255.
     */
    private static int clampChannel(double channelValue) {
        // Values below 0 become 0 and values above 255 become 255; values in range go through
        // TypeHelper.toInt and are masked to 8 bits.
        if (channelValue < 0) {
            return 0;
        } else if (channelValue > 255) {
            return 255;
        } else {
            return TypeHelper.toInt(channelValue) & 255;
        }
    }


    /**
     * Computes gradient color for current pixel (x,y).
     */
    private int mapColor(double x, double y) {
        // project the pixel position, shifted by the offsets, onto the gradient
        // direction and interpolate the color curves at that position

        double offsetX = x * this.direction.getX() + this.settings.getOffsetX() * this.unitStep.getX();
        // Settings offsets are in pixels and unitStep turns them into curve units; for width 200
        // an X offset of 10 adds 204.8.
        double offsetY = y * this.direction.getY() + this.settings.getOffsetY() * this.unitStep.getY();
        // Dividing direction by the unit step leaves cos and sin of the angle, so this is the
        // scaled position dotted with the angle's direction. Angle 0, width 200, x 100 and no
        // offset give 100 * 20.48 * 1 = 2048.
        double positionRatio = offsetX * (this.direction.getX() / (1.0 / this.width * 4096.0)) + offsetY * (this.direction.getY() / (1.0 / this.height * 4096.0));

        // Scale 50 doubles the position, so the curves are used up in half the distance; scale 200
        // halves it.
        positionRatio *= 100.0 / this.settings.getScalePercent();
        // in case if mirrored - invert the position along the curve
        if (this.settings.isMirrored())
            positionRatio = 4096.0 - positionRatio;

        // Alpha comes from curve 3, and color curves 0, 1 and 2 fill the other three arguments in
        // that order.
        return ArgbUtil.argb(
                clampChannel(channelCurves[3].interpolate(positionRatio) * 2.55), // 255/100=2.55
                clampChannel(channelCurves[0].interpolate(positionRatio)),
                clampChannel(channelCurves[1].interpolate(positionRatio)),
                clampChannel(channelCurves[2].interpolate(positionRatio)));
    }

    /**
     * Loads each curve from its point array, then builds the edge points that the diamond and
     * type-3 mappers need. colorCurve has three entries, which leaves index 3 for alpha.
     */
    private void setCurves(PointF2[][] colorCurve, PointF2[] alphaCurve) {
        for (int i = 0; i < colorCurve.length; i++)
            this.channelCurves[i].buildPoints(colorCurve[i]);
        this.channelCurves[3].buildPoints(alphaCurve);

        // diamond
        if (this.settings.getGradientType() == 4)
            this.diamondEdges = GeometryUtil.arcControlPoints(
                    this.settings.getAngle(),
                    this.width,
                    this.height,
                    this.center.copy());
        // reflected
        if (this.settings.getGradientType() == 3)
            this.shapeBurstEdges = computeDiagonals(
                    this.width,
                    this.height,
                    this.center.copy());
    }


    /**
     * Maps the type code to a mapper: 0 linear, 1 radial, 2 angle, 3 distance to the diagonal
     * segment, 4 diamond. Any other code, including 5, throws ArgumentOutOfRangeException2 with
     * the name GradientType.toString gives for the value.
     */
    private Mapper createMapper(int gradientStyle) {
        switch (gradientStyle) {
            case 0: // linear
                return new LinearMapper(this);
            case 1: // radial
                return new RadialMapper(this);
            case 2: // angle
                return new AngleMapper(this);
            case 3: // reflected
                return new ShapeBurstMapper(this);
            case 4: // diamond
                return new DiamondMapper(this);
            default:
                throw new ArgumentOutOfRangeException2(Strings.concat(new String[]{"Unsupported GradientType '", GradientType.toString(GradientType.class, gradientStyle), "'."}));
        }
    }

    /**
     * Finds where the line from the canvas middle toward the pixel's direction crosses the
     * diamond, then scales mapColor's input by the pixel's distance relative to that crossing.
     */
    private static final class DiamondMapper extends Mapper {
        DiamondMapper(GradientRenderer owner) {
            super(owner);
        }

        @Override
        int computeArgb(GradientRenderer owner, double x, double y) {
            PointF2 canvasCenter = new PointF2((float) (owner.width / 2.0), (float) (owner.height / 2.0));
            double currentAngle = GeometryUtil.angleDegrees(canvasCenter.getX(), canvasCenter.getY(), x, y);
            PointF2 edgePoint = GeometryUtil.projectToEdge(
                    currentAngle,
                    owner.width,
                    owner.height);
            // determine edge's side on which pixel (x,y) lies
            Nullable<PointF2> point = new Nullable<PointF2>();
            // Side i runs from the previous corner to corner i; for i = 0 the previous corner
            // wraps to the last one, which closes the shape. The first side that is hit wins.
            for (int i = 0; i < owner.diamondEdges.length; i++) {
                // define side's boundaries
                int edgeStart = ((i == 0)) ? owner.diamondEdges.length - 1 : i - 1;
                int edgeEnd = i;
                // try to find intersection of pixel line from center to border
                // which can cross one of these four sides
                point = GeometryUtil.segmentIntersection(
                        canvasCenter,
                        edgePoint,
                        owner.diamondEdges[edgeStart],
                        owner.diamondEdges[edgeEnd]);
                if (point.hasValue())
                    break;
            }
            // if everything is right - we should have intersection point found
            if (!point.hasValue())
                throw new InvalidOperationException2("Can not determine intersection point for Diamond Type Interpolation");

            // return linear interpolation between center and this point marked as 1
            double ratio = GeometryUtil.distance(canvasCenter.getX(), canvasCenter.getY(), point.getValue().getX(), point.getValue().getY()) /
                    GeometryUtil.distance(
                            canvasCenter.getX(),
                            canvasCenter.getY(),
                            x,
                            y);
            // ratio is crossing distance over pixel distance: a crossing 100 from the middle and a
            // pixel 50 away give 2, so mapColor gets width / 2 and height / 2. At the exact middle
            // the pixel distance is 0, ratio is infinite and both inputs become 0.
            return owner.mapColor(owner.width / ratio, owner.height / ratio);
        }
    }

    /**
     * Shades by the pixel's distance to the segment between the two diagonal points, divided by
     * the distance from the canvas middle to center.
     */
    private static final class ShapeBurstMapper extends Mapper {
        ShapeBurstMapper(GradientRenderer owner) {
            super(owner);
        }

        @Override
        int computeArgb(GradientRenderer owner, double x, double y) {
            PointF2 center = new PointF2();
            PointF2[] collinearPoint = {center};
            double distance = GeometryUtil.distanceToSegment(
                    new PointF2((float) x, (float) y),
                    owner.shapeBurstEdges[0],
                    owner.shapeBurstEdges[1],
                    collinearPoint);
            // get diffuse scale multiplier - from diagonal edge to center
            double multiplier = distance / GeometryUtil.distance(owner.width / 2.0, owner.height / 2.0, owner.center.getX(), owner.center.getY());
            // A pixel 50 from the segment, with a middle-to-center distance of 100, gives 0.5, so
            // mapColor receives half the width and half the height.
            return owner.mapColor(multiplier * owner.width, multiplier * owner.height);
        }
    }

    private static final class AngleMapper extends Mapper {
        AngleMapper(GradientRenderer owner) {
            super(owner);
        }

        @Override
        int computeArgb(GradientRenderer owner, double x, double y) {
            double offset = 360.0 - (owner.settings.getAngle() + 180);
            // Reduces to the settings angle minus the pixel's angle around the canvas middle. With
            // angle 90 and a pixel at 135 this is -45, which the check below wraps once to 315.
            double angle = 360.0 - (GeometryUtil.angleDegrees(owner.width / 2.0, owner.height / 2.0, x, y) + 180) - offset;
            if (angle < 0)
                angle = 360.0 + angle;
            // 315 / 360 = 0.875, so mapColor receives 0.875 of the width and height, and the
            // curves sweep once around the middle.
            double ratio = angle / 360.0;
            return owner.mapColor(ratio * owner.width, ratio * owner.height);
        }
    }

    private static final class RadialMapper extends Mapper {
        RadialMapper(GradientRenderer owner) {
            super(owner);
        }

        @Override
        int computeArgb(GradientRenderer owner, double x, double y) {
            // Dividing direction by the unit step leaves cos and sin, so this is |cos| + |sin|: 1
            // at 0 degrees and about 1.414 at 45.
            double squareRadius = (MathOps.abs(owner.direction.getX() / (1.0 / owner.width * 4096.0))) + (MathOps.abs(owner.direction.getY() / (1.0 / owner.height * 4096.0)));
            // Twice the distance from the canvas middle. On a 200 by 100 canvas at angle 0, pixel
            // (150, 50) is 50 away, which gives 100 and mapColor(100, 100).
            double radialOffetX = GeometryUtil.distance(x, y, owner.width / 2.0, owner.height / 2.0) * 2.0;
            return owner.mapColor(radialOffetX / squareRadius, radialOffetX / squareRadius);
        }
    }

    private static final class LinearMapper extends Mapper {
        LinearMapper(GradientRenderer owner) {
            super(owner);
        }

        @Override
        int computeArgb(GradientRenderer owner, double x, double y) {
            // Y is flipped against the height, and a negative direction component flips that axis.
            // For height 100, y 30 gives 70, or 30 again when the Y direction is negative.
            double offsetX = x;
            double offsetY = owner.height - y;

            if (owner.direction.getX() < 0)
                offsetX = owner.width - x;

            if (owner.direction.getY() < 0)
                offsetY = owner.height - offsetY;

            return owner.mapColor(offsetX, offsetY);
        }
    }


    /**
     * Base for the per-type coordinate reductions. It holds its renderer only through a
     * WeakReference, so it adds no strong link back to the renderer that owns it, and sample
     * returns 0 once that renderer is gone.
     */
    public abstract static class Mapper {
        private final WeakReference<GradientRenderer> ownerRef;

        Mapper(GradientRenderer owner) {
            this.ownerRef = new WeakReference<GradientRenderer>(owner);
        }

        abstract int computeArgb(GradientRenderer owner, double x, double y);

        /**
         * Computes pixel color for current (x,y) position.
         */
        int sample(double x, double y) {
            GradientRenderer owner = this.ownerRef.get();
            if (owner == null)
                return 0;

            return computeArgb(owner, x, y);
        }
    }
}
