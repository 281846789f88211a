/*
 * Turns a gradient description into an ARGB color for any pixel position. The constructor builds
 * four interpolation curves: one per RGB channel from the color stops, and one for opacity from
 * the transparency markers. Each curve gets an extra midpoint between adjacent stops. getArgb
 * mirrors the coordinates where the direction signs require it and projects the point onto the
 * gradient direction, giving a position t on the FIXED_ONE scale. That position is optionally
 * reversed, and all four curves are sampled at it. The curves are filled once in the constructor
 * and only read afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.psd.layer.ColorStop;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.QuadraticInterpolator;

/**
 * Maps gradient color for x and y coordinates
 */
public class ColorMapper {

    /**
     * Full gradient length in the fixed-point units shared by stop locations and t; a reversed
     * gradient uses FIXED_ONE - t.
     */
    private static final double FIXED_ONE = 4096D;
    /**
     * Scales an opacity taken as 0–100 up to the byte range, so 100 becomes 255 and 50 becomes
     * 127.5 before clamping.
     */
    private static final double BYTE_SCALE = 2.55D;
    private static final double DEG_TO_RAD = 0.017453292519943295D;
    /**
     * Indices 0–2 follow ColorChannel RED, GREEN and BLUE, and index 3 holds opacity; each curve's
     * x is a stop location and its y is the channel value.
     */
    private final QuadraticInterpolator[] channelCurves = new QuadraticInterpolator[]{
            new QuadraticInterpolator(),
            new QuadraticInterpolator(),
            new QuadraticInterpolator(),
            new QuadraticInterpolator()
    };
    private final int width;
    private final int height;
    private final RenderOptions gradient;
    private final PointF2 direction;
    private final PointF2 scale;
    private final double angle = 0;

    /**
     * @param gradient gradient properties
     */
    public ColorMapper(RenderOptions gradient, int imageWidth, int imageHeight) {
        width = imageWidth;
        height = imageHeight;
        this.gradient = gradient;
        // Curves must exist before any getArgb call, so the constructor fills them before anything
        // else.
        setCurves(createColorPoints(this.gradient.getPalettes()), createOpacityPoints(this.gradient.getMarkers()));

        // Step along the gradient per pixel in fixed-point units. When the cosine is 1 and the
        // sine 0, the x part is 4096/width, so crossing the full width adds 4096 and y adds
        // nothing.
        direction = new PointF2(
                (float) (1F / width * FIXED_ONE * MathUtils.cos(angle)),
                (float) (1F / height * FIXED_ONE * MathUtils.sin(angle)));

        scale = new PointF2(
                (float) (1F / width * FIXED_ONE),
                (float) (1F / height * FIXED_ONE));
    }

    public final int getArgb(double x, double y) {
        return mapPoint(x, y);
    }

    /**
     * Builds 2n-1 opacity points for n markers. Each marker keeps its own point, and between each
     * pair a point sits at the next marker's median with the mean opacity. For example, markers at
     * 0 (100) and 4096 (0) with median 50 give (0,100), (2048,50) and (4096,0). One marker yields
     * one point; an empty array makes the size -1 and throws NegativeArraySizeException.
     */
    private static PointF2[] createOpacityPoints(TransparencyPoint[] markers) {
        PointF2[] result = new PointF2[markers.length * 2 - 1];
        int resultIndex = 0;
        //create points from markers, located between each adjacent marker.points.
        //currently these points have channel values that correspond to the linear blending between the adjacent markers.points.
        for (int i = 0; i < markers.length - 1; i++) {
            result[resultIndex++] = new PointF2(
                    markers[i].getLocation(),
                    (float) markers[i].getOpacity());
            float deltaX = markers[i + 1].getLocation() - markers[i].getLocation();
            // The median is a percentage of the gap to the next marker, turned into an absolute
            // location.
            float absoluteMedianPointX = markers[i].getLocation() + (deltaX * (markers[i + 1].getMedianPointLocation() / 100f));
            result[resultIndex++] = new PointF2(absoluteMedianPointX, (float) (markers[i].getOpacity() + markers[i + 1].getOpacity()) / 2);
        }
        // The last marker has no following gap, so it adds only its own point, filling the final
        // slot.
        result[resultIndex] = new PointF2(
                markers[markers.length - 1].getLocation(),
                (float) markers[markers.length - 1].getOpacity());
        return result;
    }

    /**
     * @param palette color stops of the gradient
     * @return an array with points for each of the three channels (red, green, blue).
     */
    private static PointF2[][] createColorPoints(ColorStop[] palette) {
        //an array with points for each of the three channels (red, green, blue)
        int pointsCount = palette.length * 2 - 1;
        // Uses the same 2n-1 layout as the opacity points, kept separately per channel. Raw color
        // components 1, 2 and 3 of each stop supply red, green and blue, read as unsigned 16-bit
        // values and reduced to bytes.
        PointF2[][] result = new PointF2[3][];
        for (int i = 0; i < result.length; i++) {
            result[i] = new PointF2[pointsCount];
        }

        int[] channelThis = new int[3];
        int[] channelNext = new int[3];
        for (int i = 0; i < palette.length - 1; i++) {
            // Stop i owns slot 2i, and its midpoint toward stop i+1 takes slot 2i+1.
            int resultIndex = i * 2;
            channelThis[ColorChannel.RED] = (channelToByte((int) (palette[i].getRawColor().icN()[1].icM() & 0xFFFFL))) & 0xFF;
            channelThis[ColorChannel.GREEN] = (channelToByte((int) (palette[i].getRawColor().icN()[2].icM() & 0xFFFFL))) & 0xFF;
            channelThis[ColorChannel.BLUE] = (channelToByte((int) (palette[i].getRawColor().icN()[3].icM() & 0xFFFFL))) & 0xFF;
            channelNext[ColorChannel.RED] = (channelToByte((int) (palette[i + 1].getRawColor().icN()[1].icM() & 0xFFFFL))) & 0xFF;
            channelNext[ColorChannel.GREEN] = (channelToByte((int) (palette[i + 1].getRawColor().icN()[2].icM() & 0xFFFFL))) & 0xFF;
            channelNext[ColorChannel.BLUE] = (channelToByte((int) (palette[i + 1].getRawColor().icN()[3].icM() & 0xFFFFL))) & 0xFF;

            for (int channelIndex = 0; channelIndex < 3; channelIndex++) {
                result[channelIndex][resultIndex] = Point2.toPointF(new Point2(palette[i].getLocation(), channelThis[channelIndex]));
                float deltaX = palette[i + 1].getLocation() - palette[i].getLocation();
                // make median point location to be absolute from the start of block
                float absoluteMedianPointX = palette[i].getLocation() + (deltaX * (palette[i + 1].getMedianPointLocation() / 100f));
                result[channelIndex][resultIndex + 1] = new PointF2(absoluteMedianPointX, (channelThis[channelIndex] + channelNext[channelIndex]) / 2f);
            }
        }
        // The loop only visits stops that have a successor, so the final stop is read here and
        // fills slot pointsCount-1.
        channelThis[ColorChannel.RED] = (channelToByte((int) (palette[palette.length - 1].getRawColor().icN()[1].icM() & 0xFFFFL))) & 0xFF;
        channelThis[ColorChannel.GREEN] = (channelToByte((int) (palette[palette.length - 1].getRawColor().icN()[2].icM() & 0xFFFFL))) & 0xFF;
        channelThis[ColorChannel.BLUE] = (channelToByte((int) (palette[palette.length - 1].getRawColor().icN()[3].icM() & 0xFFFFL))) & 0xFF;
        for (int channelIndex = 0; channelIndex < 3; channelIndex++) {
            result[channelIndex][pointsCount - 1] = Point2.toPointF(new Point2(palette[palette.length - 1].getLocation(), channelThis[channelIndex]));
        }
        return result;
    }

    /**
     * Clamps to 0–255. Values above 255 return -1, which becomes 0xFF once callers mask with &
     * 0xFF.
     */
    private static byte toByte(double value) {
        if (value < 0) {
            return 0;
        }

        if (value > 255) {
            return -1;
        }

        return TypeHelper.toByte(value);
    }

    /**
     * Channel arrays go to curves 0–2 in order, so their order must match ColorChannel; opacity
     * goes to curve 3.
     */
    private void setCurves(PointF2[][] channelPoints, PointF2[] opacityPoints) {
        for (int index = 0; index < channelPoints.length; index++) {
            channelCurves[index].setPoints((channelPoints[index]));
        }

        channelCurves[3].setPoints(opacityPoints);
    }

    private int mapPoint(double x, double y) {
        // Measures y from the bottom edge, so y = 0 becomes height.
        double yLocal = height - y;

        // flip to quickly solve rotation
        if (direction.getX() < 0) {
            x = width - x;
        }

        if (direction.getY() < 0) {
            yLocal = height - yLocal;
        }

        return computeArgb(x, yLocal);
    }

    /**
     * Computes t = x·dx·dx/(4096/width) + y·dy·dy/(4096/height). With dx = 4096/width and dy = 0
     * this reduces to x·4096/width, so width 256 and x 128 give t = 2048.
     */
    private int computeArgb(double x, double y) {
        // project onto the gradient direction
        x = x * direction.getX();
        y = y * direction.getY();

        // scale
        double t = (x * (direction.getX() / (1D / width * FIXED_ONE)) +
                y * (direction.getY() / (1D / height * FIXED_ONE)));

        // A reversed gradient reads the curves from the far end, so t = 1024 becomes 3072.
        if (gradient.isFlipped()) {
            t = FIXED_ONE - t;
        }

        // scale for opacity
        return Color2.fromRgba(
                toByte(channelCurves[3].interpolate(t) * BYTE_SCALE) & 0xFF,
                toByte(channelCurves[ColorChannel.RED].interpolate(t)) & 0xFF,
                toByte(channelCurves[ColorChannel.GREEN].interpolate(t)) & 0xFF,
                toByte(channelCurves[ColorChannel.BLUE].interpolate(t)) & 0xFF).toArgb();
    }

    /**
     * Maps a 16-bit channel to 0–255 in proportion, so 65535 gives 255 and 0 gives 0.
     */
    private static byte channelToByte(int channel) {
        return TypeHelper.toByte(MathUtils.round((channel & 0xFFFF) / 65535D * 255D));
    }
}
