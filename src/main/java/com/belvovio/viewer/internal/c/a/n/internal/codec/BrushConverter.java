/*
 * Converts stored brush data into drawable paint objects. convertBrush picks a converter from the
 * brush handle, casts the data to the matching subtype and builds a solid, hatch, texture,
 * linear-gradient or path-gradient brush. Each converter carries colors, transforms and wrap modes
 * across, and TransformConverter turns the stored matrices into engine matrices. Texture brushes
 * also decode their image from stored bytes and can carry a color remap table and an alpha scale
 * in ImageAttributes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.vendor.engine.core.internal.geometry.PathVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PaintBase;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics.SolidBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.Blend;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.ColorBlend;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.HatchBrush;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.LinearGradientBrush;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.PathGradientBrush;
import com.belvovio.viewer.internal.vendor.engine.core.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.vendor.engine.core.internal.imaging.ColorMatrix;
import com.belvovio.viewer.internal.vendor.engine.core.internal.imaging.ImageAttributes;
import com.belvovio.viewer.internal.vendor.engine.core.internal.io6.MemoryStream;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.BrushData;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.GradientBrushData;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.HatchBrushData;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.LinearGradientBrushData;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.PathGradientBrushData;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.SolidBrushData;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.TextureBrushData;
import com.belvovio.viewer.internal.vendor.engine.core.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class BrushConverter {
    /**
     * Applies the texture alpha scale by default; FontDescriptorConverter uses this form for pen
     * brushes.
     */
    public static PaintBase convertBrush(BrushData brush) {
        return convertBrush(brush, true);
    }

    public static PaintBase convertBrush(BrushData brush, boolean applyScale) {
        // The handle alone decides the cast, so data whose handle does not match its subtype fails
        // with a ClassCastException, and any handle other than 0, 1, 2, 3 and 5 throws
        // InvalidOperationException.
        switch (brush.getHandle()) {
            case 0:
                return convertSolidBrush((SolidBrushData) brush);
            case 1:
                return convertHatchBrush((HatchBrushData) brush);
            case 2:
                return convertTextureBrush((TextureBrushData) brush, applyScale);
            case 3:
                return convertLinearBrush((LinearGradientBrushData) brush);
            case 5:
                return convertPathBrush((PathGradientBrushData) brush);
            default:
                throw new InvalidOperationException("Unknown brush type.");
        }
    }

    private static PaintBase convertPathBrush(PathGradientBrushData brush) {
        // A PathVisitor walks the stored geometry, and the path set it collects is what the
        // gradient brush is built on.
        PathVisitor visitor = new PathVisitor();
        brush.getGeometry().accept(visitor);
        PathGradientBrush pathBrush = new PathGradientBrush(visitor.getPathSet());
        // Center, transform and wrap mode are set after construction, and interpolation colors are
        // set only when gradient stops exist.
        pathBrush.setCenter(brush.getCenter().toPoint());
        pathBrush.applyTransform(TransformConverter.toMatrix(brush.getTransform()));
        pathBrush.setWrapMode(brush.getWrapMode());
        if (brush.getGradientStops() != null) {
            pathBrush.setInterpolationColors(convertBlend(brush, true));
        }
        return pathBrush;
    }

    private static PaintBase convertLinearBrush(LinearGradientBrushData brush) {
        LinearGradientBrush gradient;
        // Start and end points are used only when both are non-empty; otherwise the gradient is
        // built from the rectangle, the angle and the angle-scaling flag.
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            gradient = new LinearGradientBrush(brush.getStartPoint().toPoint(), brush.getEndPoint().toPoint(),
                    brush.getStartColor().toColor().copy(), brush.getEndColor().toColor().copy());
        } else {
            RectangleF rect = brush.getRectangle().toRectangle();
            // A zero height or width is raised to 1 so neither side of the rectangle is zero, e.g.
            // a 0 x 20 rectangle becomes 1 x 20.
            if (SingleUtils.equals(rect.getHeight(), 0.0f)) {
                rect.setHeight(1.0f);
            }
            if (SingleUtils.equals(rect.getWidth(), 0.0f)) {
                rect.setWidth(1.0f);
            }
            gradient = new LinearGradientBrush(rect, brush.getStartColor().toColor().copy(), brush.getEndColor().toColor().copy(),
                    (float) brush.getAngle(), brush.isAngleScaling());
        }
        gradient.applyTransform(TransformConverter.toMatrix(brush.getTransform()));
        // Wrap mode 4 is not passed on, so in that case the brush keeps the wrap mode it was
        // constructed with.
        if (brush.getWrapMode() != 4) {
            gradient.setWrapMode(brush.getWrapMode());
        }
        // Blend factors are applied before interpolation colors, and each one only when its array
        // is present.
        if (brush.getBlendFactors() != null) {
            gradient.setBlend(convertLinearGradientColors((GradientBrushData) brush));
        }
        if (brush.getGradientStops() != null) {
            gradient.setInterpolationColors(convertBlend(brush, false));
        }
        return gradient;
    }

    /**
     * Builds one color and one position per gradient stop, in stop order, e.g. stops at 0.0 and
     * 1.0 give two colors and the positions [0.0, 1.0].
     */
    private static ColorBlend convertBlend(GradientBrushData gradient, boolean flag) {
        ArgbColor[] colors = (ArgbColor[]) (ArgbColor[]) SystemArray.dataOf(SystemArray.newArray(TypeUtils.arrayType(ArgbColor.class), gradient.getGradientStops().length));
        float[] positions = new float[gradient.getGradientStops().length];
        for (int i = 0; i < gradient.getGradientStops().length; i++) {
            // Each stop's color is copied into the array slot with the same index, so colors[i]
            // and positions[i] always describe the same stop.
            gradient.getGradientStops()[i].getColor().toColor().copyTo(colors[i]);
            positions[i] = gradient.getGradientStops()[i].getPosition();
        }
        ColorBlend blend = new ColorBlend();
        blend.setColors(colors);
        blend.setPositions(positions);
        return blend;
    }

    /**
     * Passes the stored factor and position arrays through as they are.
     */
    private static Blend convertLinearGradientColors(GradientBrushData gradient) {
        Blend result = new Blend();
        result.setFactors(gradient.getBlendFactors());
        result.setPositions(gradient.getBlendPositions());
        return result;
    }

    /**
     * Remap pairs go in first, then the optional alpha scale, and the combined attributes are
     * handed to the TextureBrush together with the image.
     */
    private static PaintBase convertTextureBrush(TextureBrushData brush, boolean applyScale) {
        ImageAttributes levels = new ImageAttributes();
        applyColorPairs(brush, levels);
        if (applyScale) {
            applyScaleFactor(brush, levels);
        }
        // The image is decoded again from the brush's stored bytes on every conversion.
        RasterImage2 image = RasterImage2.open(new MemoryStream(brush.getImageData()));
        RectangleF bounds = getBoundsOrDefault(brush, image).toRectangle();
        TextureBrush texture = new TextureBrush(image, bounds.toRectangle(), levels);
        // The transform is set outright here, whereas the gradient converters apply theirs on top
        // of the brush's existing transform.
        texture.setTransform(TransformConverter.toMatrix(brush.getTransform()));
        texture.setWrapMode(brush.getWrapMode());
        return texture;
    }

    private static void applyColorPairs(TextureBrushData brush, ImageAttributes levels) {
        if (brush.getColorRemap() == null) {
            return;
        }
        // The remap array holds old and new colors alternately, and its length is halved, so an
        // odd trailing entry is ignored, e.g. five entries give two pairs from entries 0-1 and
        // 2-3.
        ColorMap[] pairs = new ColorMap[brush.getColorRemap().length / 2];
        for (int i = 0; i < pairs.length; i++) {
            ColorMap pair = new ColorMap();
            pair.setOldColor(brush.getColorRemap()[i * 2].toColor().copy());
            pair.setNewColor(brush.getColorRemap()[(i * 2) + 1].toColor().copy());
            pairs[i] = pair;
        }
        levels.setRemapTable(pairs);
    }

    private static void applyScaleFactor(TextureBrushData brush, ImageAttributes levels) {
        // -3.4028235E38f means no alpha scale is set
        if (brush.getAlphaScale() == -3.4028235E38f) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Element (3, 3) of a color matrix is the alpha-to-alpha factor, and it is set to the
        // brush's alpha scale.
        matrix.setElement(3, 3, brush.getAlphaScale());
        levels.setColorMatrix(matrix, 0, 1);
    }

    private static RectangleF getBoundsOrDefault(TextureBrushData brush, RasterImage2 image) {
        // Empty stored bounds stand for the whole image, e.g. a 200 x 100 image gives (0, 0, 200,
        // 100).
        return RectangleF.areEqual(brush.getBounds(), RectangleF.emptyRect) ? new RectangleF(0.0f, 0.0f, image.getWidth(), image.getHeight()) : brush.getBounds();
    }

    /**
     * Hatch style, foreground color and background color map across directly.
     */
    private static PaintBase convertHatchBrush(HatchBrushData gradient) {
        return new HatchBrush(gradient.getHatchStyle(), gradient.getForeColor().toColor().copy(), gradient.getBackColor().toColor().copy());
    }

    private static PaintBase convertSolidBrush(SolidBrushData brush) {
        return new SolidBrush(brush.getColor().toColor().copy());
    }
}
