/*
 * Builds a drawable paint from a parsed EMF+ brush by checking the runtime type of its brush data
 * and calling one builder per type. Colors go through ValueConverter.convertColor and transforms
 * through ValueConverter.convertBrushData. Gradient blends go through convertColorStop and
 * convertGradientBlend, which serve both the linear and the path-gradient builders. Texture
 * brushes reach ImageConverter for their image, and path-gradient boundaries reach
 * TextureConverter or PointHelper for their outline. PenConverter calls convertBrush to get the
 * fill of each pen.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.emfplus;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.ChildAnchorRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.PointF;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.Blend;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.ColorBlend;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.LightingSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusFocusScales;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusHatchBrushData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusLinearGradientBrushData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusLinearGradientBrushOptionalData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPathGradientBrushData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPathGradientBrushOptionalData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusSolidBrushData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusTextureBrushData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusTextureBrushOptionalData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBlend;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBlendColors;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBlendFactors;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBoundaryPathData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBoundaryPointData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBrush;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBrushData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusutil.PointHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusutil.RectangleHelper;

/**
 * <p>
 * Converter from EMF+ brush to shared resource
 * </p>
 */
public class BrushConverter
{
    /**
     * Dispatches on the class of the brush data; each branch returns at once, so the order of the
     * checks only matters for data that matches more than one type.
     */
    public static TransformablePaint convertBrush(EmfPlusBrush brush)
    {
        final EmfPlusBrushData brushData = brush.getBrushData();
        if (brushData instanceof EmfPlusLinearGradientBrushData)
            return convertLinearGradientBrush((EmfPlusLinearGradientBrushData) brushData);

        // Path-gradient data is built by convertTextureBrush into a LightingSpec.
        if (brushData instanceof EmfPlusPathGradientBrushData)
            return convertTextureBrush((EmfPlusPathGradientBrushData) brushData);

        if (brushData instanceof EmfPlusSolidBrushData)
            return convertSolidBrush((EmfPlusSolidBrushData) brushData);

        if (brushData instanceof EmfPlusHatchBrushData)
            return convertHatchBrush((EmfPlusHatchBrushData) brushData);

        // Texture data is built by convertPathGradientBrush into a TextureBrush that wraps the
        // embedded image.
        if (brushData instanceof EmfPlusTextureBrushData)
            return convertPathGradientBrush((EmfPlusTextureBrushData) brushData);

        // Also reached when the brush data is null, because every instanceof check is false for
        // null.
        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    /**
     * Public, so callers can build a solid fill straight from solid data without going through
     * convertBrush.
     */
    public static ChildAnchorRecord convertSolidBrush(EmfPlusSolidBrushData solid)
    {
        return new ChildAnchorRecord(ValueConverter.convertColor(solid.getColor()));
    }

    private static ConnectionFilter convertLinearGradientBrush(EmfPlusLinearGradientBrushData gradient)
    {
        // The gradient starts from the rectangle and the two end colors, with a last argument of
        // 0. The wrap mode, blends and transform are applied to it afterwards.
        final ConnectionFilter result = ConnectionFilter.create(RectangleHelper.convertRectangle(gradient.getRect()), ValueConverter.convertColor(gradient.getStartColor()),
                ValueConverter.convertColor(gradient.getEndColor()), 0);
        result.setWrapMode(gradient.getWrapMode());
        final EmfPlusLinearGradientBrushOptionalData shape = gradient.getOptionalData();
        if (shape != null)
        {
            final EmfPlusBlend[] blends = shape.getBlends();
            if (blends != null && blends.length > 0)
            {
                // Each entry calls its setter in array order, so when several entries are of the
                // same kind, the last one is the last to be applied. Entries of any other blend
                // class are skipped.
                for (final EmfPlusBlend blend : blends)
                {
                    if (blend instanceof EmfPlusBlendColors)
                    {
                        result.setInterpolationColors(convertColorStop((EmfPlusBlendColors) blend));
                    }
                    else if (blend instanceof EmfPlusBlendFactors)
                    {
                        result.setBlend(convertGradientBlend((EmfPlusBlendFactors) blend));
                    }
                }
            }

            // The transform is optional, and a null transform leaves the gradient with its default
            // matrix.
            if (shape.getTransform() != null)
            {
                result.setTransform(ValueConverter.convertBrushData(shape.getTransform()));
            }
        }

        return result;
    }

    private static LightingSpec convertTextureBrush(EmfPlusPathGradientBrushData texture)
    {
        LightingSpec result;
        // A boundary given as path data becomes a path geometry. Any other boundary is cast to
        // point data, so a different class raises ClassCastException, and a null boundary fails on
        // getPoints.
        if (texture.getBoundary() instanceof EmfPlusBoundaryPathData)
        {
            final EmfPlusBoundaryPathData boundary = (EmfPlusBoundaryPathData) texture.getBoundary();
            result = new LightingSpec(TextureConverter.convertTexture(boundary.getPath()));
        }
        else
        {
            final PointF2[] points = ((EmfPlusBoundaryPointData) texture.getBoundary()).getPoints();
            // Converts the whole point array, from offset 0 for points.length points, with both
            // trailing options false.
            result = new LightingSpec(PointHelper.convertPoints(points, 0, points.length, false, false));
        }

        result.setWrapMode(texture.getWrapMode());
        result.setCenterColor(ValueConverter.convertColor(texture.getCenterColor()));
        result.setCenterPoint(PointHelper.convertPoint(texture.getCenterPoint()));
        result.setSurroundColors(ValueConverter.convertColors(texture.getSurroundingColors()));

        // Transform, blend and focus scales are each optional and are applied only when present.
        // Without optional data, the brush keeps only the boundary, wrap mode, center and surround
        // colors.
        if (texture.getOptionalData() != null)
        {
            final EmfPlusPathGradientBrushOptionalData wrap = texture.getOptionalData();
            if (wrap.getTransform() != null)
            {
                result.setTransform(ValueConverter.convertBrushData(wrap.getTransform()));
            }

            // Unlike a linear gradient, which carries an array of blends, this brush carries one
            // blend, either colors or factors.
            if (wrap.getBlend() != null)
            {
                if (wrap.getBlend() instanceof EmfPlusBlendColors)
                {
                    result.setInterpolationColors(convertColorStop((EmfPlusBlendColors) wrap.getBlend()));
                }
                else if (wrap.getBlend() instanceof EmfPlusBlendFactors)
                {
                    result.setBlend(convertGradientBlend((EmfPlusBlendFactors) wrap.getBlend()));
                }
            }

            if (wrap.getFocusScales() != null)
            {
                final EmfPlusFocusScales focusScales = wrap.getFocusScales();
                // The focus scale pair is copied into a PointF as x and y.
                result.setFocusScales(new PointF(focusScales.getScaleX(), focusScales.getScaleY()));
            }
        }

        return result;
    }

    private static com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.HatchBrush convertHatchBrush(EmfPlusHatchBrushData hatch)
    {
        // Keeps the hatch style value as given and converts only the fore and back colors.
        return new com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.HatchBrush(hatch.getHatchStyle(), ValueConverter.convertColor(hatch.getForeColor()),
                ValueConverter.convertColor(hatch.getBackColor()));
    }

    private static TextureBrush convertPathGradientBrush(EmfPlusTextureBrushData gradient)
    {
        // The optional data is expected to be present, because it supplies the image; if it is
        // null, getImage throws NullPointerException.
        final EmfPlusTextureBrushOptionalData path = gradient.getOptionalData();
        final ImageBase image = ImageConverter.convertImage(path.getImage());
        final TextureBrush brush = new TextureBrush(image, gradient.getWrapMode());

        if (path.getTransform() != null)
        {
            brush.setTransform(ValueConverter.convertBrushData(path.getTransform()));
        }

        return brush;
    }

    /**
     * Sizes the color blend by the position count, then sets the converted colors and the raw
     * positions as given, with no snapping.
     */
    public static ColorBlend convertColorStop(EmfPlusBlendColors stop)
    {
        final ColorBlend result = new ColorBlend(stop.getPositionCount());
        result.setColors(ValueConverter.convertColors(stop.getBlendColors()));
        result.setPositions(stop.getBlendPositions());

        return result;
    }

    /**
     * Builds a factor blend sized by the position count and keeps the factors as given. Only the
     * last position is adjusted. An empty positions array throws ArrayIndexOutOfBoundsException at
     * the check below.
     */
    private static Blend convertGradientBlend(EmfPlusBlendFactors blend)
    {
        final Blend result = new Blend(blend.getPositionCount());
        result.setFactors(blend.getBlendFactors());
        final float[] positions = blend.getBlendPositions();
        // snap a last position that is almost 1 to exactly 1
        if (Math.abs(positions[positions.length - 1] - 1) < 1e-05)
        {
            // For example, 0.999995 differs from 1 by 0.000005, which is under 1e-05, so it
            // becomes 1. A value of 0.9999 differs by 0.0001 and stays as it is. The write goes
            // into the array returned by getBlendPositions.
            positions[positions.length - 1] = 1;
        }

        result.setPositions(positions);
        return result;
    }
}
