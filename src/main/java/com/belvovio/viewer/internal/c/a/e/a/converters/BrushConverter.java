/*
 * Converts a parsed brush record into one of five paint objects used for drawing. convertBrush
 * picks a builder from the runtime class of the record's target, and each builder decodes packed
 * ARGB colors and transforms through ModelConverter. Image content goes to ImageConverter and path
 * content to PathConverter. The two gradient-style builders share convertColorBlend and
 * convertPositionBlend to attach either a color blend or a position blend. All methods are static
 * and keep no state between calls.
 */
package com.belvovio.viewer.internal.c.a.e.a.converters;

import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.TextureBrush;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;
import com.belvovio.viewer.internal.c.a.e.a.paint.ColorStops;
import com.belvovio.viewer.internal.c.a.e.a.paint.GradientFill;
import com.belvovio.viewer.internal.c.a.e.a.paint.HatchBrushProperty;
import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.LockableFloatArrays;
import com.belvovio.viewer.internal.c.a.e.a.structures.Block;
import com.belvovio.viewer.internal.c.a.e.a.structures.FloatArrayRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.FloatValuesRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.FontRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.Frame;
import com.belvovio.viewer.internal.c.a.e.a.structures.GeometryBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.GradientBrush;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.structures.GradientStops;
import com.belvovio.viewer.internal.c.a.e.a.structures.ImageHolderRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.IntArrayRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.Link;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.SectionBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.ShapeBase;
import com.belvovio.viewer.internal.c.a.e.a.structures.SolidRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.Triple2;

public class BrushConverter {
    /**
     * The first matching instanceof check decides the builder; a null target matches none of them
     * and reaches the exception below, as does any class outside the five listed.
     */
    public static MatrixPaint convertBrush(final ReferenceBlock brush) {
        final ShapeBase target = brush.getTarget();

        if (target instanceof Frame) {
            return convertLinearGradientBrush((Frame) target);
        } else if (target instanceof Block) {
            return convertTextureBrush((Block) target);
        } else if (target instanceof SolidRecord) {
            return convertSolidBrush((SolidRecord) target);
        } else if (target instanceof Triple2) {
            return convertHatchBrush((Triple2) target);
        } else if (target instanceof GradientBrush) {
            return convertPenBrush((GradientBrush) target);
        }
        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    public static SolidBrush2 convertSolidBrush(final SolidRecord brush) {
        return new SolidBrush2(ModelConverter.toColor(brush.getColor()));
    }

    private static GradientFill convertLinearGradientBrush(final Frame brush) {
        // Both gradient colors are decoded from the packed ints that getWidth and getTop return,
        // the rectangle comes from the record's bounds, and the last create argument is fixed at
        // 0; the height is then set from the record.
        final GradientFill result = GradientFill.create(RectConverter.toRect(brush.getBounds()), ModelConverter.toColor(brush.getWidth()), ModelConverter.toColor(brush.getTop()), 0);
        result.setHeight(brush.getHeight());
        final SectionBlock paintObject = brush.getSection();

        // The section is optional: without it the fill keeps just its two end colors and no
        // transform.
        if (paintObject != null) {
            final FloatArrayRecord[] blends = paintObject.getItems();

            if (blends != null && blends.length > 0) {
                // Items are visited in array order and routed by class, so one section can supply
                // both a color blend and a position blend; items of any other class are skipped.
                for (final FloatArrayRecord blend : blends) {
                    if (blend instanceof IntArrayRecord) {
                        result.setInterpolationColors(convertColorBlend((IntArrayRecord) blend));
                    } else if (blend instanceof FloatValuesRecord) {
                        result.setBlend(convertPositionBlend((FloatValuesRecord) blend));
                    }
                }
            }

            if (paintObject.getHeader() != null) {
                result.setTransform(ModelConverter.convertTransform(paintObject.getHeader()));
            }
        }
        return result;
    }

    private static LinearGradientBrush2 convertTextureBrush(final Block brush) {
        final LinearGradientBrush2 result;

        // The brush outline comes either from the image path of an ImageHolderRecord or from the
        // whole point array of a FontRecord; any other class fails the cast on the else branch
        // with ClassCastException.
        if (brush.getBrush() instanceof ImageHolderRecord) {
            final ImageHolderRecord imageBrush = (ImageHolderRecord) brush.getBrush();
            result = new LinearGradientBrush2(PathConverter.convertPath(imageBrush.getImage()));
        } else {
            final PointF2[] points = ((FontRecord) brush.getBrush()).getFamilies();
            result = new LinearGradientBrush2(PointConverter.copyPoints(points, 0, points.length, false, false));
        }
        // Wrap mode, the color from getZ, the point from the bounds and the color list from
        // getIndices are applied on every path, before the optional link data.
        result.setWrapMode(brush.getY());
        result.getStartColor(ModelConverter.toColor(brush.getZ()));
        result.getStartPoint(PointConverter.toPoint(brush.getBounds()));
        result.setColors(ModelConverter.toColors(brush.getIndices()));

        // Each part of the link (transform, blend, end point) is applied only when present,
        // independently of the others.
        if (brush.getLink() != null) {
            final Link link = brush.getLink();

            if (link.getBounds() != null) {
                result.setTransform6(ModelConverter.convertTransform(link.getBounds()));
            }

            if (link.getTarget() != null) {
                if (link.getTarget() instanceof IntArrayRecord) {
                    result.setInterpolationColors(convertColorBlend((IntArrayRecord) link.getTarget()));
                } else if (link.getTarget() instanceof FloatValuesRecord) {
                    result.setBlend(convertPositionBlend((FloatValuesRecord) link.getTarget()));
                }
            }

            if (link.getStyle() != null) {
                final GeometryBlock point = link.getStyle();
                result.getEndPoint(new FloatPoint(point.getX(), point.getY()));
            }
        }
        return result;
    }

    private static HatchBrushProperty convertHatchBrush(final Triple2 brush) {
        // Arguments go in reverse triple order, third, second, first; swapping the last two would
        // exchange the two hatch colors.
        return new HatchBrushProperty(brush.getThird(), ModelConverter.toColor(brush.getSecond()), ModelConverter.toColor(brush.getFirst()));
    }

    private static TextureBrush convertPenBrush(final GradientBrush brush) {
        final GradientStops picture = brush.getStops();
        final ImageBase image = ImageConverter.convertImage(picture.getImage());
        // The picture's image is converted first, and getStartY from the brush record is the
        // second constructor argument; the transform is applied only if the picture has one.
        final TextureBrush result = new TextureBrush(image, brush.getStartY());

        if (picture.getTransform() != null) {
            result.setTransform7(ModelConverter.convertTransform(picture.getTransform()));
        }
        return result;
    }

    public static ColorStops convertColorBlend(final IntArrayRecord blend) {
        // The stop count, colors and positions are copied as given; their lengths are not compared
        // here.
        final ColorStops result = new ColorStops(blend.getCount());
        result.setColors(ModelConverter.toColors(blend.getColors()));
        result.setPositions(blend.getPositions());
        return result;
    }

    private static LockableFloatArrays convertPositionBlend(final FloatValuesRecord blend) {
        final LockableFloatArrays result = new LockableFloatArrays(blend.getCount());
        result.setXValues(blend.getXValues());
        final float[] yValues = blend.getPositions();

        // snap a last value that is almost 1 to exactly 1
        if (Math.abs(yValues[yValues.length - 1] - 1f) < 0.00001) {
            // A last value of 0.999995 differs by 0.000005, under the tolerance, so it becomes
            // exactly 1, as does 1.000004; 0.9999 differs by 0.0001 and stays. An empty positions
            // array makes the index -1 and throws ArrayIndexOutOfBoundsException.
            yValues[yValues.length - 1] = 1f;
        }
        result.setYValues(yValues);
        return result;
    }
}
