/*
 * Maps a brush object to the matching paint object by testing its runtime type in a fixed order:
 * hatch, linear gradient, path gradient, texture, then solid. Each branch casts with TypeHelper,
 * builds the paint, and hands colors, rectangles, points, blends and transforms to the sibling
 * converters in this package.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.drawing.brush.AbstractLinearGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.AbstractPathGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.HatchBrush2;
import com.belvovio.viewer.internal.drawing.brush.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing.brush.LinearGradientColorsBrush;
import com.belvovio.viewer.internal.drawing.brush.PathGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.PathGradientColorsBrush;
import com.belvovio.viewer.internal.core.api.cad.support.brush.SolidBrush2;
import com.belvovio.viewer.internal.drawing.brush.TextureBrush;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.TexturePaintBrush;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Converts brush types (e.g., {@link FloatHolder}) to
 * paint types (e.g., {@link TransformedPaint}).
 */
public final class ShapeConverter {

    /**
     * Converts a brush to the matching paint, or returns null for unsupported brushes.
     */
    public static TransformedPaint convert(FloatHolder brush) {
        // Stays null unless a branch assigns it, which is how unsupported brush types are
        // reported.
        TransformedPaint result = null;

        // The checks are ordered, so a brush matching more than one type is converted by the
        // earliest branch.
        if (TypeHelper.isType(brush, HatchBrush2.class)) {
            // Convert hatch brush.
            HatchBrush2 srcHatchBrush = TypeHelper.cast(brush, HatchBrush2.class);
            // The hatch style carries over as is. The start and end colors go through
            // BrushColorConverter, so known, named and empty colors keep their form.
            SymbolPaint resHatchBrush = new SymbolPaint(srcHatchBrush.getStyle(),
                    BrushColorConverter.toBrushColor(srcHatchBrush.getStartColor()),
                    BrushColorConverter.toBrushColor(srcHatchBrush.getEndColor()));
            // Assign result object.
            result = resHatchBrush;
        } else if (TypeHelper.isType(brush, AbstractLinearGradientBrush.class)) {
            // Held as the base type so that the settings shared by both linear subtypes can be
            // applied after the subtype-specific construction.
            AbstractLinearGradientBrush srcLinearGradientBrush = TypeHelper.cast(brush, AbstractLinearGradientBrush.class);

            // Remains null when the brush is neither LinearGradientBrush2 nor
            // LinearGradientColorsBrush. That skips the shared settings and yields null.
            LinearGradientPaint2 resLinearGradientBrush = null;

            if (TypeHelper.isType(brush, LinearGradientBrush2.class)) {
                LinearGradientBrush2 srcLinearGradientBrush2 = TypeHelper.cast(brush, LinearGradientBrush2.class);

                FloatRectangle geometryRectangleF = RectangleConverter.toRectF(srcLinearGradientBrush2.getRectangle());
                // A zero width or height is raised to 1, so a 0 by 50 rectangle becomes 1 by 50
                // before the paint is built. Nonzero sizes, including negative ones, are left as
                // they are.
                if (geometryRectangleF.getWidth() == 0) {
                    geometryRectangleF.setWidth(1);
                }
                if (geometryRectangleF.getHeight() == 0) {
                    geometryRectangleF.setHeight(1);
                }

                // Convert second kind of linear gradient brush.
                resLinearGradientBrush = new LinearGradientPaint2(geometryRectangleF,
                        BrushColorConverter.toBrushColor(srcLinearGradientBrush2.getStartColor()),
                        BrushColorConverter.toBrushColor(srcLinearGradientBrush2.getEndColor()),
                        srcLinearGradientBrush2.getAngle(), srcLinearGradientBrush2.isAngleScalable());
                resLinearGradientBrush.setPresetBlend(GeometryConverter.convert(srcLinearGradientBrush2.getBlendFactors()));
            } else if (TypeHelper.isType(brush, LinearGradientColorsBrush.class)) {
                LinearGradientColorsBrush srcLinearGradientBrush2 = TypeHelper.cast(brush, LinearGradientColorsBrush.class);
                // Convert linear gradient brush with blend colors.
                resLinearGradientBrush = new LinearGradientPaint2(RectangleConverter.toRectF(srcLinearGradientBrush2.getRectangle()),
                        ArgbColor.presetColor35(), ArgbColor.presetColor35(), srcLinearGradientBrush2.getAngle(),
                        srcLinearGradientBrush2.isAngleScalable());
                // The constructor receives presetColor35 for both ends. The gradient's colors and
                // positions are supplied by this color blend from StrokeConverter.
                resLinearGradientBrush.setColorBlend(StrokeConverter.convert(srcLinearGradientBrush2.getBlendColors()));
            }

            if (resLinearGradientBrush != null) {
                // The source's wrapped flag is passed to setGammaCorrected, and below, its opacity
                // value is passed to setSpreadMethod.
                resLinearGradientBrush.setGammaCorrected(srcLinearGradientBrush.isWrapped());
                // Convert transformation matrix, if set.
                if (srcLinearGradientBrush.isTransformSet()) {
                    // The transform is copied only when the source reports one as set, so an unset
                    // transform leaves the paint's transform untouched.
                    resLinearGradientBrush.setTransformation(StyleConverter2.convertStyle(srcLinearGradientBrush.getTransform()));
                }
                resLinearGradientBrush.setSpreadMethod(srcLinearGradientBrush.getOpacity());

            }

            // Assign result object.
            result = resLinearGradientBrush;
        } else if (TypeHelper.isType(brush, AbstractPathGradientBrush.class)) {
            // Convert gradient brush.
            AbstractPathGradientBrush srcPathGradientBrush = TypeHelper.cast(brush, AbstractPathGradientBrush.class);

            LinearGradientPaint3 resPathGradientBrush = null;
            // When a path is present, it takes precedence over the point list as the gradient's
            // outline.
            if (srcPathGradientBrush.getPath() != null) {
                resPathGradientBrush = new LinearGradientPaint3(
                        ShapeConverter2.convertPage(srcPathGradientBrush.getPath()));
            } else {
                resPathGradientBrush = new LinearGradientPaint3(
                        PointConverter.convertPoints(srcPathGradientBrush.getPoints()));
            }
            // The center becomes the start point and the focus becomes the end point.
            resPathGradientBrush.setStartPoint(PointConverter.convertPoint(srcPathGradientBrush.getCenter()));
            resPathGradientBrush.setEndPoint(PointConverter.convertPoint(srcPathGradientBrush.getFocus()));
            // Unlike the linear branch, the transform is converted and set whether or not the
            // source reports one.
            resPathGradientBrush.setMatrix(StyleConverter2.convertStyle(srcPathGradientBrush.getTransform()));
            resPathGradientBrush.setWrapMode(srcPathGradientBrush.getOpacity());
            // Subtype-specific settings follow the shared ones. A path gradient of neither subtype
            // keeps only its outline, points, transform and wrap mode.
            if (TypeHelper.isType(brush, PathGradientBrush.class)) {
                PathGradientBrush srcPathGradientBrush2 = TypeHelper.cast(brush, PathGradientBrush.class);

                resPathGradientBrush.setBlend(GeometryConverter.convert(srcPathGradientBrush2.getBlend()));
                // The source's end color is the one set as the paint's start color.
                resPathGradientBrush.setStartColor(BrushColorConverter.toBrushColor(srcPathGradientBrush2.getEndColor()));
                // The color array is converted element by element, and a null array passes through
                // as null.
                resPathGradientBrush.setColors(ColorConverter2.toColors(srcPathGradientBrush2.getColors()));
            } else if (TypeHelper.isType(brush, PathGradientColorsBrush.class)) {
                PathGradientColorsBrush srcPathGradientBrush2 = TypeHelper.cast(brush, PathGradientColorsBrush.class);
                resPathGradientBrush.setInterpolationColors(StrokeConverter.convert(srcPathGradientBrush2.getBlendColors()));
            }

            // Assign result object.
            result = resPathGradientBrush;
        } else if (TypeHelper.isType(brush, TextureBrush.class)) {
            // Convert image brush.
            TextureBrush srcImageBrush = TypeHelper.cast(brush, TextureBrush.class);
            // The image, the destination rectangle and a paint derived from the image attributes
            // are each converted by their own helper before the brush is built.
            TexturePaintBrush resImageBrush = new TexturePaintBrush(RasterConverter.convertImage(srcImageBrush.getImage()),
                    RectangleConverter.toRectF(srcImageBrush.getDestRect()), PaintExtractor.getPaint(srcImageBrush.getImageAttributes()));
            resImageBrush.setTransform4(StyleConverter2.convertStyle(srcImageBrush.getTransform()));
            // The source's opacity value is used as the wrap mode, as in the path gradient branch.
            resImageBrush.setWrapMode(srcImageBrush.getOpacity());

            // Assign result object.
            result = resImageBrush;
        } else if (TypeHelper.isType(brush, SolidBrush2.class)) {
            // Convert solid brush.
            SolidBrush2 srcSolidBrush = TypeHelper.cast(brush, SolidBrush2.class);
            // Fully qualified because the geometry6 SolidBrush2 shares its simple name with the
            // imported source type.
            com.belvovio.viewer.internal.core.api.cad.support.geometry6.SolidBrush2 resSolidBrush = new com.belvovio.viewer.internal.core.api.cad.support.geometry6.SolidBrush2(
                    BrushColorConverter.toBrushColor(srcSolidBrush.getColor()));
            // Assign result object.
            result = resSolidBrush;
        }
        return result;
    }
}
