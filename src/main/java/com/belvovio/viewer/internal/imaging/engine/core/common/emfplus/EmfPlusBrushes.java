/*
 * Converts parsed EMF+ brush records into drawing-layer paint objects. convertBrush looks at the
 * runtime type of the record's inner value and hands it to one of five converters, for solid,
 * linear gradient, path gradient, hatch-style and texture paints. Colours arrive as packed ARGB
 * ints and are unpacked through EmfPlusCommon, and matrices go through
 * EmfPlusCommon.convertMatrix. Path outlines come from EmfPlusPaths and texture images from
 * EmfPlusImages. Every method is static and keeps no state, so calls can be made in any order.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.emfplus;

import com.belvovio.viewer.internal.drawing.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing.paint.GradientStops;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.ShapePaint;
import com.belvovio.viewer.internal.drawing.paint.CoordinatePair;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.ContextFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.PathOperation;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.ContextPolicies;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.CellRange;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.ButtonAppearance;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.ChartRootContext;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.RenderState;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.BarcodeSymbology;
import com.belvovio.viewer.internal.c.a.a.c.ba.AbstractRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.BrushRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.PointRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.GraphicRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.BlockRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.SizeRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.IntArrayRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.external.render.base.kernel.model.graphics.geom.buffers.PointF2;
import com.belvovio.viewer.internal.imaging.engine.core.common.geometry.PointConverter;
import com.belvovio.viewer.internal.imaging.engine.core.common.geometry.RectangleConverter;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.imaging.engine.core.common.drawing.PointF;

public class EmfPlusBrushes {

    /**
     * Tries the record kinds in a fixed instanceof order. A null inner value matches no branch, so
     * it ends in the same IllegalArgumentException as an unrecognised kind.
     */
    public static PaintBase convertBrush(ClipRecord brush) {
        AbstractRecord value = brush.getPath();
        if ((value) instanceof PathOperation) {
            return convertLinearGradientBrush((PathOperation) value);
        } else if ((value) instanceof GraphicRecord) {
            return convertPathGradientBrush((GraphicRecord) value);
        } else if ((value) instanceof SizeRecord) {
            return convertSolidBrush((SizeRecord) value);
        } else if ((value) instanceof ChartRootContext) {
            return convertHatchBrush((ChartRootContext) value);
        } else if ((value) instanceof ContextFactory) {
            return convertTextureBrush((ContextFactory) value);
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ brush");
        }
    }

    public static SolidBrush2 convertSolidBrush(SizeRecord brush) {
        // The packed int is unpacked by ArgbColor.fromArgbInt into alpha, red, green and blue.
        return new SolidBrush2(EmfPlusCommon.elementOf(brush.getValue()));
    }

    private static LinearGradientBrush2 convertLinearGradientBrush(PathOperation brush) {
        // The gradient is created from the rectangle returned by getColor, the start and end
        // colours, and a last argument of 0. The record's real angle is applied afterwards through
        // setAngle.
        LinearGradientBrush2 res = LinearGradientBrush2.create(RectangleConverter.toRectangle(brush.getColor()), EmfPlusCommon.elementOf(brush.getStartColor()), EmfPlusCommon.elementOf(brush.getEndColor()), 0);
        res.setAngle(brush.getAngle());

        // Blend data is optional. When it is absent, the brush keeps whatever interpolation and
        // transform create produced.
        CellRange blend = brush.getBlendInfo();
        if (blend != null) {
            BarcodeSymbology[] items = blend.getBlends();
            if (items != null && items.length > 0) {
                // Each item is checked in turn. IntArrayRecord items become colour stops,
                // ButtonAppearance items become blend factors, and items of any other type are
                // skipped.
                for (BarcodeSymbology item : items) {
                    if (item instanceof IntArrayRecord)
                        res.setInterpolationColors(convertColorBlend((IntArrayRecord) item));
                    else if ((item) instanceof ButtonAppearance)
                        res.setBlend(convertBlend((ButtonAppearance) item));
                }
            }
            // The transform is applied only when the blend data carries one, and whether blend
            // items exist makes no difference to this.
            if (blend.getTransform() != null)
                res.setTransform(EmfPlusCommon.convertMatrix(blend.getTransform()));
        }

        return res;
    }


    private static GradientBrush convertPathGradientBrush(GraphicRecord brush) {
        GradientBrush res;
        // The boundary is either a RenderState wrapping a path, which EmfPlusPaths converts, or
        // otherwise it is cast to a BlockRecord point list. Any other type fails that cast with
        // ClassCastException.
        if ((brush.getClip()) instanceof RenderState) {
            RenderState gPath = (RenderState) brush.getClip();
            res = new GradientBrush(EmfPlusPaths.convertPath(gPath.getPath()));
        } else {
            BlockRecord item = (BlockRecord) brush.getClip();
            PointF2[] points = item.getBlocks();
            // All points are converted, from index 0 to points.length, with both converter flags
            // false.
            res = new GradientBrush(
                    PointConverter.convertPoints(points, 0, points.length, false, false));
        }

        // Wrap mode, start colour, centre and preset colours come from getHeight, getDepth,
        // getMatrix and getPoints, used as they stand.
        res.setWrapMode(brush.getHeight());
        res.setStartColor(EmfPlusCommon.elementOf(brush.getDepth()));
        res.setCenter(PointConverter.convertPoint(brush.getMatrix()));
        res.setPresetColors(EmfPlusCommon.elementsOf(brush.getPoints()));
        // The optional record supplies up to three extras, transform, blend and focus. Each is
        // applied only when its own field is non-null.
        if (brush.getText() != null) {
            BrushRecord record = brush.getText();
            if (record.getPen() != null)
                res.setTransform(EmfPlusCommon.convertMatrix(record.getPen()));
            if (record.getFillStyle() != null) {
                // Same dispatch as the linear gradient: integer-array blends become GradientStops,
                // ButtonAppearance blends become CoordinatePair, and any other fill style is
                // ignored.
                if (record.getFillStyle() instanceof IntArrayRecord) {
                    res.setInterpolationColors(convertColorBlend((IntArrayRecord) record.getFillStyle()));
                } else if ((record.getFillStyle()) instanceof ButtonAppearance) {
                    res.setBlend(convertBlend((ButtonAppearance) record.getFillStyle()));
                }
            }
            if (record.getPoint() != null) {
                PointRecord point = record.getPoint();
                // The focus point is copied straight from the record's x and y.
                res.setFocus(new PointF(point.getX(), point.getY()));
            }
        }
        return res;
    }

    private static ShapePaint convertHatchBrush(ChartRootContext brush) {
        // The paint is built from the record's shape type plus its first and second colours, in
        // that order.
        return new ShapePaint(brush.getShapeType(), EmfPlusCommon.elementOf(brush.getColorOne()), EmfPlusCommon.elementOf(brush.getColorTwo()));
    }

    private static TextureBrush convertTextureBrush(ContextFactory brush) {
        ContextPolicies properties = brush.getPolicies();
        // convertImage throws IllegalArgumentException for image kinds it does not recognise, so
        // that error passes straight out of this method.
        ImageBase image = EmfPlusImages.convertImage(properties.getImage());
        // The wrap mode comes from the brush itself, while the image and the optional transform
        // come from its policies.
        TextureBrush res = new TextureBrush(image, brush.getWrapMode());
        if (properties.getTransform() != null) {
            res.setTransform(EmfPlusCommon.convertMatrix(properties.getTransform()));
        }
        return res;
    }


    public static GradientStops convertColorBlend(IntArrayRecord gradient) {
        // The stop container is sized from the record's count. The colours are unpacked from ARGB
        // ints and the positions are passed as they are.
        GradientStops res = new GradientStops(gradient.getCount());
        res.setColors(EmfPlusCommon.elementsOf(gradient.getValues()));
        res.setPositions(gradient.getPositions());
        return res;
    }

    private static CoordinatePair convertBlend(ButtonAppearance rec) {
        CoordinatePair res = new CoordinatePair(rec.getCount());
        res.setXs(rec.getXValues());
        float[] values = rec.getYValues();
        // The last y value is snapped to exactly 1.0 when it lies within 1e-5 of it, so 0.999995
        // becomes 1.0 while 0.99 stays. This writes into the array returned by getYValues. An
        // empty array makes the index -1 and throws ArrayIndexOutOfBoundsException.
        if (Math.abs(values[values.length - 1] - 1.0F) < 1e-05) {
            values[values.length - 1] = 1.0F;
        }
        res.setYs(values);
        return res;
    }
}
