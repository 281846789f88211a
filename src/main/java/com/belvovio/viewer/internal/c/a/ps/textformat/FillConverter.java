/*
 * Maps a toolkit brush reference to an abstract paint by testing its runtime type through
 * TypeHelper in a fixed order: hatch, gradient, point gradient, texture, then solid. Each branch
 * builds one paint object (SymbolPaint, ConnectionFilter, LightingSpec, TextureBrush or
 * ChildAnchorRecord) and fills it from the source through the shared converters. ColorUtils
 * handles colors, the rectangle, point, matrix and path converters handle geometry, and
 * ColorBlendConverter or GradientConverter handle blends. A brush that matches no branch yields
 * null, and PenConverter uses this method for a pen's brush.
 */
package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.PenRef;
import com.belvovio.viewer.internal.drawing7.brushes.BlendGradientRef;
import com.belvovio.viewer.internal.drawing7.brushes.ColorSerializerRef;
import com.belvovio.viewer.internal.drawing7.brushes.ColorSerializerRefB;
import com.belvovio.viewer.internal.drawing7.brushes.ColorSerializerRefD;
import com.belvovio.viewer.internal.drawing7.brushes.GradientSerializerRef;
import com.belvovio.viewer.internal.drawing7.brushes.PointGradientRef;
import com.belvovio.viewer.internal.drawing7.brushes.SolidRef;
import com.belvovio.viewer.internal.drawing7.brushes.SurroundColorGradientRef;
import com.belvovio.viewer.internal.drawing7.brushes.TextureRef;
import com.belvovio.viewer.internal.drawing7.internal.paint.ConnectionFilter;
import com.belvovio.viewer.internal.drawing7.internal.paint.LightingSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.SymbolPaint;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.drawing7.internal.graphics.ChildAnchorRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.BitmapConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.ColorUtils;
import com.belvovio.viewer.internal.drawing7.internal.graphics2.MatrixTransformConverter;
import com.belvovio.viewer.internal.drawing7.internal.graphics2.GraphicsPathConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.PointConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.RectangleConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.ColorBlendConverter;
import com.belvovio.viewer.internal.drawing7.internal.runtime.TypeHelper;

/**
 * Fill converter.
 *
 */
public final class FillConverter {

    /**
     * Convert toolkit specified fill to abstract fill.
     *
     * @param brush Tool kit specified fill.
     * @return Abstract fill.
     */
    public static TransformablePaint convert(PenRef brush) {
        // Stays null when no branch below matches, and that null is what gets returned for an
        // unsupported brush type.
        TransformablePaint resultBrush = null;
        // The checks are chained with else-if, so the first matching type wins; a brush that is an
        // instance of several of these types only takes the earliest branch.
        if (TypeHelper.isInstance(brush, ColorSerializerRef.class)) {
            ColorSerializerRef hatch = TypeHelper.cast(brush, ColorSerializerRef.class);
            resultBrush = new SymbolPaint(
                    hatch.getHatchStyle(),
                    ColorUtils.toColor(hatch.getForeColor()),
                    ColorUtils.toColor(hatch.getBackgroundColor()));
        } else if (TypeHelper.isInstance(brush, GradientSerializerRef.class)) {
            // The base-type view is kept so that gamma, transform and wrap mode can be copied
            // after whichever subtype branch built the filter.
            GradientSerializerRef gradient = TypeHelper.cast(brush, GradientSerializerRef.class);
            ConnectionFilter tempBrush = null;
            // Only these two subtypes build a filter; any other gradient leaves tempBrush null,
            // and because the outer chain is else-if the method then returns null without trying
            // the later branches.
            if (TypeHelper.isInstance(brush, ColorSerializerRefB.class)) {
                ColorSerializerRefB linear = TypeHelper.cast(brush, ColorSerializerRefB.class);
                ColorValue rect = RectangleConverter.convertRectangleF(linear.getRectangle());
                // Only an exact zero width or height is replaced with 1; the position is untouched.
                // For example, a rectangle of size (0, 0) becomes (1, 1).
                if (rect.getWidth() == 0F) {
                    rect.setWidth(1F);
                }
                if (rect.getHeight() == 0F) {
                    rect.setHeight(1F);
                }

                // The converted and possibly widened rectangle is passed with the two end colors,
                // the angle and the scalable flag, and the color blend is attached right after
                // construction.
                tempBrush = new ConnectionFilter(
                        rect,
                        ColorUtils.toColor(linear.getStartColor()),
                        ColorUtils.toColor(linear.getEndColor()),
                        linear.getAngle(), linear.isScalable());
                tempBrush.setColorBlend(ColorBlendConverter.convert(linear.getColorBlend()));
            } else if (TypeHelper.isInstance(brush, ColorSerializerRefD.class)) {
                ColorSerializerRefD path = TypeHelper.cast(brush, ColorSerializerRefD.class);
                // Start and end colors are left empty here; the colors and positions come from the
                // blend set below, which GradientConverter builds with a copy of the source
                // positions.
                tempBrush = new ConnectionFilter(
                        RectangleConverter.convertRectangleF(path.getRectangle()),
                        ArgbColor.empty(),
                        ArgbColor.empty(),
                        path.getAngle(), path.isScalable());
                tempBrush.setBlend(GradientConverter.convert(path.getBlend()));
            }

            // Gamma correction and wrap mode are copied for both subtypes, while setTransform is
            // called only when hasTransform reports a transform.
            if (tempBrush != null) {
                tempBrush.setGammaCorrection(gradient.getGammaCorrection());
                if (gradient.hasTransform()) {
                    tempBrush.setTransform(MatrixTransformConverter.convertMatrix(gradient.getTransform()));
                }
                tempBrush.setWrapMode(gradient.getWrapMode());

                resultBrush = tempBrush;
            }
        } else if (TypeHelper.isInstance(brush, PointGradientRef.class)) {
            PointGradientRef point = TypeHelper.cast(brush, PointGradientRef.class);
            LightingSpec tempBrush = null;
            // A non-null path takes priority, and the single point is used only when there is no
            // path.
            if (point.getPath() != null) {
                tempBrush = new LightingSpec(GraphicsPathConverter.convertPath(point.getPath()));
            } else {
                tempBrush = new LightingSpec(PointConverter.convertPoint(point.getPoint()));
            }

            // Unlike the gradient branch, the transform here is converted and set without first
            // checking whether one exists.
            tempBrush.setStartPoint(PointConverter.convertPoint(point.getStartPoint()));
            tempBrush.setEndPoint(PointConverter.convertPoint(point.getEndPoint()));
            tempBrush.setTransform(MatrixTransformConverter.convertMatrix(point.getTransform()));
            tempBrush.setWrapMode(point.getWrapMode());

            // The surround-color type is tested before the blend type, so a brush of both types
            // gets the color blend, center color and surround colors but no plain blend.
            if (TypeHelper.isInstance(brush, SurroundColorGradientRef.class)) {
                SurroundColorGradientRef detail = TypeHelper.cast(brush, SurroundColorGradientRef.class);
                tempBrush.setColorBlend(ColorBlendConverter.convert(detail.getColorBlend()));
                tempBrush.setColor(ColorUtils.toColor(detail.getCenterColor()));
                // ColorArrayConverter turns a null colors array into null and otherwise converts
                // each element, keeping order and length.
                tempBrush.setColors(ColorArrayConverter.convert(detail.getColors()));
            } else if (TypeHelper.isInstance(brush, BlendGradientRef.class)) {
                tempBrush.setBlend(GradientConverter.convert(TypeHelper.cast(brush, BlendGradientRef.class).getBlend()));
            }
            resultBrush = tempBrush;
        } else if (TypeHelper.isInstance(brush, TextureRef.class)) {
            TextureRef texture = TypeHelper.cast(brush, TextureRef.class);
            // The image, bounds and content are each converted separately; ContentConverter passes
            // null content through as null.
            TextureBrush textureBrush = new TextureBrush(
                    BitmapConverter.convertImage(
                            texture.getImage()),
                    RectangleConverter.convertRectangleF(texture.getBounds()),
                    ContentConverter.convert(texture.getContent()));

            textureBrush.setTransform(MatrixTransformConverter.convertMatrix(texture.getTransform()));
            textureBrush.setWrapMode(texture.getWrapMode());

            resultBrush = textureBrush;
        } else if (TypeHelper.isInstance(brush, SolidRef.class)) {
            SolidRef solidBrush = TypeHelper.cast(brush, SolidRef.class);
            // A solid brush needs only its single color, passed through ColorUtils.
            resultBrush = new ChildAnchorRecord(ColorUtils.toColor(solidBrush.getColor()));
        }
        return resultBrush;
    }
}
