/*
 * Turns a brush into a paint by testing its runtime type against five brush families and building
 * the matching paint: hatch to pattern paint, linear gradient to tile brush, path gradient to
 * curve brush, texture to texture brush, and solid to solid brush. Colors go through ColorHelper2,
 * and geometry goes through the rectangle, point, path and matrix helpers. A type that matches
 * none of the branches gets a null result.
 */
package com.belvovio.viewer.internal.external.vendor.imaging.converters;

import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.HatchBrush;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.LinearGradientBrush;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.LinearGradientBrushBase;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.LinearMulticolorGradientBrush;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.PathGradientBrushBase;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.PathMulticolorGradientBrush;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.SolidBrush;
import com.belvovio.viewer.internal.external.vendor.imaging.brushes.TextureFillBrush;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.interop.BlendHelper;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ColorHelper2;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.interop.ImageHelper;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.interop.MatrixHelper;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.interop.PathHelper;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.interop.PointHelper;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.interop.RectangleHelper;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TileBrush;

/**
 *         Converts <see cref="Translucent"/> to <see cref="TransformablePaint"/>.
 */
public final class FillConverter {
    public static TransformablePaint toFill(final Translucent source) {
        TransformablePaint result = null;

        // The first matching test decides the result, and later branches are not tried.
        if (TypeHelper.is(source, HatchBrush.class)) {
            HatchBrush hatch = TypeHelper.as(source, HatchBrush.class);

            result = new PatternPaint(hatch.getHatchStyle(),
                    ColorHelper2.fromDrawingColor(hatch.getForegroundColor()),
                    ColorHelper2.fromDrawingColor(hatch.getBackgroundColor()));
        } else if (TypeHelper.is(source, LinearGradientBrushBase.class)) {
            // The base type holds the settings shared by both linear variants (gamma, transform,
            // wrap mode), which are copied after the variant-specific brush is built.
            LinearGradientBrushBase source0 = TypeHelper.as(source, LinearGradientBrushBase.class);
            TileBrush tmp = null;

            if (TypeHelper.is(source, LinearGradientBrush.class)) {
                LinearGradientBrush source1 = TypeHelper.as(source, LinearGradientBrush.class);

                RectF r = RectangleHelper.toRectF(source1.getRectangle());

                // an empty rectangle would make the gradient degenerate
                if (r.getWidth() == 0.0f) {
                    // A width of 0 becomes 1, so a 0 x 40 rectangle is drawn as 1 x 40; non-zero
                    // sizes, including negative ones, are left as they are.
                    r.setWidth(1.0f);
                }

                if (r.getHeight() == 0.0f) {
                    r.setHeight(1.0f);
                }

                tmp = new TileBrush(r,
                        ColorHelper2.fromDrawingColor(source1.getStartColor()),
                        ColorHelper2.fromDrawingColor(source1.getEndColor()),
                        source1.getAngle(),
                        source1.isAngleScalable());

                tmp.setBlend(BlendHelper.toBlend(source1.getBlend()));
            } else if (TypeHelper.is(source, LinearMulticolorGradientBrush.class)) {
                LinearMulticolorGradientBrush source1 = TypeHelper.as(source, LinearMulticolorGradientBrush.class);

                // Start and end colors are left empty because this variant takes its colors from
                // the interpolation blend set below.
                tmp = new TileBrush(RectangleHelper.toRectF(source1.getRectangle()),
                        Color2.getEmpty(),
                        Color2.getEmpty(),
                        source1.getAngle(),
                        source1.isAngleScalable());

                tmp.setInterpolationColors(PathConverter.toPath(source1.getInterpolationColors()));
            }

            // tmp stays null when the source is a linear base of some other subtype, and the
            // method then returns null.
            if (tmp != null) {
                tmp.setGammaCorrection(source0.getGammaCorrection());

                // The transform is copied only when the source reports it as changed, so an
                // untouched source leaves the tile brush's own transform in place.
                if (source0.isTransformChanged()) {
                    tmp.setTransform(MatrixHelper.toMatrix(source0.getTransform()));
                }

                tmp.setWrapMode(source0.getWrapMode());

                result = tmp;
            }
        } else if (TypeHelper.is(source, PathGradientBrushBase.class)) {
            PathGradientBrushBase source0 = TypeHelper.as(source, PathGradientBrushBase.class);

            CurveBrush tmp;

            // A path gradient is outlined by its stored path or, when that is null, by its raw
            // path points.
            if (source0.getPath() != null) {
                tmp = new CurveBrush(PathHelper.toPath(source0.getPath()));
            } else {
                tmp = new CurveBrush(PointHelper.toPoints(source0.getPathPoints()));
            }

            // Center point, focus scales, transform and wrap mode are copied for both path
            // variants, and here the transform is copied unconditionally.
            tmp.setCenterPoint(PointHelper.toPoint(source0.getCenterPoint()));
            tmp.setFocusScales(PointHelper.toPoint(source0.getFocusScales()));
            tmp.setTransform(MatrixHelper.toMatrix(source0.getTransform()));
            tmp.setWrapMode(source0.getWrapMode());

            if (TypeHelper.is(source, PathGradientBrush.class)) {
                PathGradientBrush source1 = TypeHelper.as(source, PathGradientBrush.class);
                tmp.setBlend(BlendHelper.toBlend(source1.getBlend()));
                tmp.setCenterColor(ColorHelper2.fromDrawingColor(source1.getCenterColor()));
                // Surround colors are converted as a whole array through
                // AntiDiagonalPaintContext.toColors.
                tmp.setSurroundColors(AntiDiagonalPaintContext.toColors(source1.getSurroundColors()));
            } else if (TypeHelper.is(source, PathMulticolorGradientBrush.class)) {
                // The multicolor variant sets an interpolation blend instead of a blend with
                // center and surround colors.
                tmp.setInterpolationColors(PathConverter.toPath(TypeHelper.as(source, PathMulticolorGradientBrush.class).getInterpolationColors()));
            }

            result = tmp;
        } else if (TypeHelper.is(source, TextureFillBrush.class)) {
            TextureFillBrush source0 = TypeHelper.as(source, TextureFillBrush.class);

            // The texture brush gets the converted image, its source rectangle and the image
            // settings from TransformConverter, which are null when the source has no image
            // attributes.
            TextureBrush tmp = new TextureBrush(
                    ImageHelper.toImage(source0.getImage()),
                    RectangleHelper.toRectF(source0.getImageRectangle()),
                    TransformConverter.toMatrix(source0.getImageAttributes())
            );

            tmp.setTransform(MatrixHelper.toMatrix(source0.getTransform()));
            tmp.setWrapMode(source0.getWrapMode());
            result = tmp;
        } else if (TypeHelper.is(source, SolidBrush.class)) {
            SolidBrush source0 = TypeHelper.as(source, SolidBrush.class);
            // A solid brush carries only a color, so the result wraps the converted color.
            result = new SolidBrush2(ColorHelper2.fromDrawingColor(source0.getColor()));
        }

        return result;
    }
}
