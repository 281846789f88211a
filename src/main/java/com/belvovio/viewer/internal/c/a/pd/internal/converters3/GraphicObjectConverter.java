package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingbrushes.BlendBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.BlendedLinearGradientBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.GradientBrushBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingbrushes.HatchBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.LinearGradientBrush2;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.LinearGradientBrushBase;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingbrushes.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.BitmapFile;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.BlendConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ColorConverter2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PathRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.PointConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.RasterImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ShapeFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * The converter which converts the library's graphic objects to the internal
 * underlying graphic objects.
 */
public final class GraphicObjectConverter {
    /**
     * Prevents a default instance of the GraphicObjectConverter class from being created.
     */
    private GraphicObjectConverter() {
    }

    /**
     * Converts library brush object to the library specific brush object.
     *
     * @param brush The brush.
     * @return Library based graphic object brush.
     */
    public static Brush2
    toGraphicObject(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2 brush) {
        // Left null when no branch below builds a brush, and callers receive that null.
        Brush2 result = null;
        // Checks run in order, so an object passing several isInstance tests takes only the first
        // matching branch; for example, linear gradients are tested before the general
        // GradientBrushBase case.
        if (TypeHelper.isInstance(brush, HatchBrush.class)) {
            HatchBrush hatchBrush =
                    TypeHelper.cast(brush, HatchBrush.class);
            // The hatch style goes across unchanged, with the fore and back colors converted.
            result = new GradientBrush(hatchBrush.getHatchStyle(),
                    ColorConverter2.toColor(
                            hatchBrush.getForeColor()),
                    ColorConverter2.toColor(
                            hatchBrush.getBackColor()));
        } else if (TypeHelper.isInstance(brush, LinearGradientBrushBase.class)) {
            LinearGradientBrushBase linearGradient =
                    TypeHelper.cast(brush, LinearGradientBrushBase.class);
            // Stays null unless the brush is a LinearGradientBrush2 or a
            // BlendedLinearGradientBrush; if it stays null, result is never assigned.
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fills
                    .TextureBrush textureBrush = null;
            if (TypeHelper.isInstance(brush, LinearGradientBrush2.class)) {
                LinearGradientBrush2 lsb =
                        TypeHelper.cast(brush, LinearGradientBrush2.class);
                RectangleF2 rect =
                        GeometryConverter.toDoubleRect(
                                lsb.getRectangle());
                // A zero width or height is raised to 1, so a 0 x 50 rectangle becomes 1 x 50;
                // negative and other non-zero sizes pass unchanged.
                if (rect.getWidth() == 0) {
                    rect.setWidth(1);
                }

                if (rect.getHeight() == 0) {
                    rect.setHeight(1);
                }

                textureBrush =
                        new com.belvovio.viewer.internal.c.a.pd.internal.imaging
                                .internal.fills.TextureBrush(
                                rect,
                                ColorConverter2.toColor(
                                        lsb.getStartColor()),
                                ColorConverter2.toColor(
                                        lsb.getEndColor()),
                                lsb.getGradientMode(),
                                lsb.getAngle());
                // The blend for this subtype comes from getTransform13 through BlendConverter, set
                // after the brush is built.
                textureBrush
                        .setBlend(BlendConverter.toBlend(
                                lsb.getTransform13()));
            } else if (TypeHelper.isInstance(brush, BlendedLinearGradientBrush.class)) {
                BlendedLinearGradientBrush lsb =
                        TypeHelper.cast(brush, BlendedLinearGradientBrush.class);

                // Unlike the branch above, a zero-sized rectangle is not widened here, and both
                // colors are Color2.getEmpty(); the brush's own blend is set below through
                // Blend.toBlend.
                textureBrush =
                        new com.belvovio.viewer.internal.c.a.pd.internal.imaging
                                .internal.fills.TextureBrush(
                                GeometryConverter.toDoubleRect(
                                        lsb.getRectangle()),
                                Color2.getEmpty(),
                                Color2.getEmpty(),
                                lsb.getGradientMode(),
                                lsb.getAngle());
                textureBrush
                        .setBlend(Blend.toBlend(lsb
                                .getBlend()));
            }

            // Settings shared by both linear subtypes are copied once here: mirroring, compositing
            // mode and, only when the source reports a changed transform, the transform.
            if (textureBrush != null) {
                textureBrush.setMirrored(linearGradient.isMirrored());
                if (linearGradient.isTransformChanged()) {
                    textureBrush.setTransform(
                            BitmapFile.toMatrix(linearGradient.getTransform()));
                }

                textureBrush.setCompositingMode(
                        linearGradient.getCompositingMode());
                result = textureBrush;
            }
        } else if (TypeHelper.isInstance(brush, GradientBrushBase.class)) {
            GradientBrushBase gradientBase =
                    TypeHelper.cast(brush, GradientBrushBase.class);
            ShapeFill shapeFill = null;
            // A non-null gradient path takes precedence and is rendered into the fill; the point
            // list is used only when the path is null.
            if (gradientBase.getGradientPath() != null) {
                shapeFill = new ShapeFill(
                        PathRasterizer.renderPath(gradientBase
                                .getGradientPath()));
            } else {
                shapeFill = new ShapeFill(
                        PointConverter.toPoints(
                                gradientBase.getPoints()));
            }

            // Center, focus, transform and compositing mode are copied for every gradient in this
            // branch; unlike the linear branch, the transform is set even if it never changed.
            shapeFill.setCenter(PointConverter
                    .toPoint(gradientBase.getCenter()));
            shapeFill.setFocus(PointConverter
                    .toPoint(gradientBase.getFocus()));
            shapeFill.setTransform(
                    BitmapFile.toMatrix(
                            gradientBase.getTransform()));
            shapeFill.setCompositingMode(
                    gradientBase.getCompositingMode());
            // Only these two subtypes add a blend; any other GradientBrushBase keeps the ShapeFill
            // without a blend or extra colors.
            if (TypeHelper.isInstance(brush, PathGradientBrush.class)) {
                PathGradientBrush pathgradient =
                        TypeHelper.cast(brush, PathGradientBrush.class);
                // Path gradients take their blend from getTransform12 via BlendConverter, plus a
                // center color and surround colors.
                shapeFill.setBlend(BlendConverter.toBlend(
                        pathgradient.getTransform12()));
                shapeFill.setCenterColor(
                        ColorConverter2.toColor(
                                pathgradient.getCenterColor()));
                // The fully qualified name picks this package's ColorConverter2, whose
                // toColorArray keeps a null surround-color array as null, rather than the imported
                // imaging converter.
                shapeFill
                        .setSurroundColors(
                                com.belvovio.viewer
                                        .internal.c.a.pd
                                        .internal.converters3.ColorConverter2
                                        .toColorArray(pathgradient.getSurroundColors()));
            } else if (TypeHelper.isInstance(brush, BlendBrush.class)) {
                BlendBrush blendBrush =
                        TypeHelper.cast(brush, BlendBrush.class);
                shapeFill.setBlend(Blend.toBlend(blendBrush
                        .getBlend()));
            }

            result = shapeFill;
        } else if (TypeHelper.isInstance(brush,
                com.belvovio.viewer.internal.c.a.pd.internal.drawingbrushes.TextureBrush.class)) {
            // Source-side texture brush; the short name TextureBrush in this method refers to the
            // imported imaging class it is converted into.
            com.belvovio.viewer.internal.c.a.pd.internal.drawingbrushes.TextureBrush textureBrush =
                    TypeHelper.cast(brush,
                            com.belvovio.viewer.internal.c.a.pd.internal.drawingbrushes.TextureBrush.class);
            // The image is rendered as a copy, and the bounds and image attributes are converted
            // for the new brush, which then receives the transform and compositing mode.
            TextureBrush textBrush =
                    new TextureBrush(
                            RasterImageUtils.renderImageCopy(
                                    textureBrush.getImage()),
                            GeometryConverter.toDoubleRect(
                                    textureBrush.getBounds()),
                            SubjectBlock.toSubjectBlock(
                                    textureBrush.getImageAttributes()));
            textBrush.setTransform(
                    BitmapFile.toMatrix(textureBrush.getTransform()));
            textBrush.setCompositingMode(
                    textureBrush.getCompositingMode());
            result = textBrush;
        } else if (TypeHelper.isInstance(brush, SolidBrush.class)) {
            SolidBrush solidBrush =
                    TypeHelper.cast(brush, SolidBrush.class);
            // Solid brushes need only their color converted.
            result = new SolidBrush2(
                    ColorConverter2.toColor(
                            solidBrush.getColor()));
        }

        return result;
    }
}
