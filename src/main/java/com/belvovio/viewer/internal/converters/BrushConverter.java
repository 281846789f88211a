/*
 * Turns brush records from the model into drawable paint objects. toBrush picks a converter by the
 * runtime type of the held brush, and each converter reads colors, wrap mode, points or a path,
 * optional blends and an optional transform from its record. Colors go through
 * ValueConverter.toArgbColor, paths through PathBuilder or PathConverter, and texture images
 * through ImageConverter. Two converters share the blend helpers: convertLinearColorStops yields a
 * ColorBlend and convertPathColorStops yields a Blend. No state is kept between calls.
 */
package com.belvovio.viewer.internal.converters;

import com.belvovio.viewer.internal.core.media.graphics.lib.helpers.PathBuilder;
import com.belvovio.viewer.internal.external.imaging.graphics.core.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractBrush;
import com.belvovio.viewer.internal.c.a.t.b.model.BoundsRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.model.CoordinateData;
import com.belvovio.viewer.internal.c.a.t.b.model.ExtentRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.FloatData;
import com.belvovio.viewer.internal.core.media.graphics.lib.model.GradientSpec;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageTable;
import com.belvovio.viewer.internal.c.a.t.b.model.IntData;
import com.belvovio.viewer.internal.c.a.t.b.model.PathRecord2;
import com.belvovio.viewer.internal.c.a.t.b.model.ShapeTable;
import com.belvovio.viewer.internal.c.a.t.b.model.SizeRecord;
import com.belvovio.viewer.internal.core.media.graphics.lib.model.SolidBrushRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.TableInfo;
import com.belvovio.viewer.internal.core.media.graphics.lib.model.TextureBrushData;
import com.belvovio.viewer.internal.c.a.t.b.model.TransformRecord;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.core.media.graphics.lib.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.c.geometry.transform.Blend;
import com.belvovio.viewer.internal.c.geometry.transform.ColorBlend;
import com.belvovio.viewer.internal.core.media.graphics.lib.geometry.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.LinearGradientBrush2;
import com.belvovio.viewer.internal.core.media.graphics.lib.geometry.PatternBrush;

public class BrushConverter {
    /**
     * A null brush matches no instanceof test, so it ends in IllegalArgumentException just like
     * any other type not listed here.
     */
    public static TransformablePaint toBrush(BrushHolder record) {
        final AbstractBrush brush = record.getBrush();

        if (brush instanceof ShapeTable) {
            return convertPathBrush((ShapeTable) brush);
        } else if (brush instanceof ExtentRecord) {
            return convertTextureBrush((ExtentRecord) brush);
        } else if (brush instanceof SolidBrushRecord) {
            return convertSolidBrush((SolidBrushRecord) brush);
        } else if (brush instanceof SizeRecord) {
            return convertLinearBrush((SizeRecord) brush);
        } else if (brush instanceof TextureBrushData) {
            return convertHatchBrush((TextureBrushData) brush);
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ brush");
        }
    }

    public static SolidBrush2 convertSolidBrush(SolidBrushRecord record) {
        return new SolidBrush2(ValueConverter.toArgbColor(record.getColor()));
    }

    /**
     * Builds a LinearGradientBrush2 from the path made of getMatrix, with its two colors taken
     * from getExtentX and getIndex. It then applies the wrap mode, any palette blends and any
     * palette transform, in that order.
     */
    private static LinearGradientBrush2 convertPathBrush(ShapeTable record) {
        LinearGradientBrush2 brush = LinearGradientBrush2.create(PathBuilder.toPath(record.getMatrix()),
                ValueConverter.toArgbColor(record.getExtentX()),
                ValueConverter.toArgbColor(record.getIndex()),
                0);

        brush.setWrapMode(record.getExtentY());

        TransformRecord palette = record.getPalette();
        // A null palette, or a null or empty segment array, leaves the brush with only its colors
        // and wrap mode.
        if (palette != null) {
            FloatData[] data = palette.getSegments();
            if (data != null && data.length > 0) {
                // Segments are applied in array order. The matching setter is called again for
                // each later segment of the same kind. Segments that are neither IntData nor
                // CoordinateData are ignored.
                for (FloatData d : data) {
                    if (d instanceof IntData) {
                        brush.setInterpolationColors(convertLinearColorStops((IntData) d));
                    } else if (d instanceof CoordinateData) {
                        brush.setBlend(convertPathColorStops((CoordinateData) d));
                    }
                }
            }
            if (palette.getTransform() != null) {
                brush.appendTransform(ValueConverter.toStyleInfo(palette.getTransform()));
            }
        }

        return brush;
    }

    /**
     * The texture comes from ImageConverter.toImage, which throws IllegalArgumentException for
     * contents it does not handle. The spec's transform is applied only when one is present.
     */
    private static TextureBrush convertHatchBrush(TextureBrushData gradient) {
        GradientSpec record = gradient.getGradient();
        ImageWriter2 texture = ImageConverter.toImage(record.getPath());
        TextureBrush brush = new TextureBrush(texture, gradient.getEndIndex());
        if (record.getTransform() != null) {
            brush.applyTransform(ValueConverter.toStyleInfo(record.getTransform()));
        }
        return brush;
    }

    private static GradientBrush convertTextureBrush(ExtentRecord record) {
        GradientBrush brush;
        // The parent is either a TableInfo, whose header block becomes a path, or it is cast to
        // ImageTable, whose rows become the point list. Any other parent type fails that cast with
        // ClassCastException.
        if (record.getParent() instanceof TableInfo) {
            TableInfo reference = (TableInfo) record.getParent();
            brush = new GradientBrush(PathConverter.convertPath(reference.getHeaderBlock()));
        } else {
            PointF2[] points = ((ImageTable) record.getParent()).getRows();
            // Start 0 and count points.length take every row.
            brush = new GradientBrush(PointConverter.toPointsFromY(points, 0, points.length, false, false));
        }

        brush.setWrapMode(record.getOriginY());
        brush.setCenterColor(ValueConverter.toArgbColor(record.getOriginZ()));
        brush.setCenterPoint(PointConverter.toPoint(record.getOffsetPoint()));
        brush.setColors(ValueConverter.toArgbColors(record.getIndices()));

        // The owner record is optional. Its transform, segment and bounds are each applied only
        // when non-null, and a segment of any other type is skipped.
        if (record.getOwner() != null) {
            PathRecord2 additional = record.getOwner();
            if (additional.getTransform() != null) {
                brush.setTransform(ValueConverter.toStyleInfo(additional.getTransform()));
            }
            if (additional.getSegment() != null) {
                if (additional.getSegment() instanceof IntData) {
                    brush.setColorBlend(convertLinearColorStops((IntData) additional.getSegment()));
                } else if (additional.getSegment() instanceof CoordinateData) {
                    brush.setBlend(convertPathColorStops((CoordinateData) additional.getSegment()));
                }
            }
            if (additional.getBounds() != null) {
                BoundsRecord bounds = additional.getBounds();
                // Only getMinX and getMinY are read from the bounds. For example, min values 2 and
                // 3 give the offset (2, 3).
                brush.setOffset(new FloatPoint(bounds.getMinX(), bounds.getMinY()));
            }
        }

        return brush;
    }

    /**
     * Builds a PatternBrush from getDepth and two colors read as ARGB ints from getHeight and
     * getWidth, in that argument order.
     */
    private static PatternBrush convertLinearBrush(SizeRecord record) {
        return new PatternBrush(record.getDepth(),
                ValueConverter.toArgbColor(record.getHeight()),
                ValueConverter.toArgbColor(record.getWidth()));
    }

    /**
     * The blend is sized by getCount. Colors are converted one per entry of getIntValues, and
     * positions are taken from getValues as they are.
     */
    public static ColorBlend convertLinearColorStops(IntData record) {
        ColorBlend blend = new ColorBlend(record.getCount());
        blend.setColors(ValueConverter.toArgbColors(record.getIntValues()));
        blend.setPositions(record.getValues());
        return blend;
    }

    /**
     * Factors come from getCoords and positions from getValues. A null or empty positions array
     * throws before setPositions is reached, because the last element is read first.
     */
    private static Blend convertPathColorStops(CoordinateData record) {
        Blend blend = new Blend(record.getCount());
        blend.setFactors(record.getCoords());

        float[] positions = record.getValues();
        // Snap a last position that is nearly 1 to exactly 1.
        if (Math.abs(positions[positions.length - 1] - 1.0F) < 1e-05) {
            positions[positions.length - 1] = 1.0F;
        }

        blend.setPositions(positions);
        return blend;
    }
}
