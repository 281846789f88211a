/*
 * Turns a drawing-layer brush into the matching native brush. toNativeBrush reads the brush's type
 * code and sends it to one private converter per kind. Gradient and tiling brushes share
 * buildGradientStops for their colour stops. Image brushes pass through applyColorPairs,
 * applyThreshold and resolveImageBounds before a TextureBrush is built. Every method is static and
 * keeps no state, so calls need no set order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.CoordinateBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PatternBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.SegmentBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

/**
 * Converts drawing brushes to native brushes.
 */
public class BrushConverter {

    private BrushConverter() {
    }

    /**
     * Same as the two-argument overload with resizeImagesWrapped set to true, so image brushes get
     * the alpha matrix from applyThreshold.
     */
    public static Brush2 toNativeBrush(com.belvovio.viewer.internal.foundation.drawing.Brush2 brush) {
        return toNativeBrush(brush, true);
    }

    /**
     * resizeImagesWrapped only matters for image brushes (code 2), where it decides whether
     * applyThreshold runs. Type codes 0, 1, 2, 3 and 5 are handled. Code 4 and any other code
     * throw InvalidOperationException2.
     */
    public static Brush2 toNativeBrush(com.belvovio.viewer.internal.foundation.drawing.Brush2 brush, boolean resizeImagesWrapped) {
        switch (brush.getType()) {
            case 0:
                return toNativeSolidBrush((com.belvovio.viewer.internal.foundation.drawing.SolidBrush2) brush);
            case 1:
                return toNativeTwoColorBrush((com.belvovio.viewer.internal.foundation.drawing.HatchBrush2) brush);
            case 2:
                return toNativeImageBrush((com.belvovio.viewer.internal.foundation.drawing.RenderedContent) brush, resizeImagesWrapped);
            case 3:
                return toNativeLinearGradientBrush((com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2) brush);
            case 5:
                return toNativeTilingBrush((com.belvovio.viewer.internal.foundation.drawing.ShapePath) brush);
            default:
                throw new InvalidOperationException2("Unknown brush type.");
        }
    }

    /**
     * Builds a PenState from the result of visiting the brush's path node with a NodeVisitor. It
     * then copies the pen colour, transform and wrap mode, and gradient stops when the brush has
     * any.
     */
    private static Brush2 toNativeTilingBrush(com.belvovio.viewer.internal.foundation.drawing.ShapePath brush) {
        com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor v = new com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor();
        brush.getPathNode().accept(v);
        PenState penState = new PenState(v.getResult());
        penState.setColor(brush.getPen().getColor());
        penState.setTransform(GeometryConverter.toInternalMatrix(brush.getTransform()));
        penState.setWrapMode(brush.getWrapMode());

        if (brush.getStops() != null)
            penState.setInterpolationColors(buildGradientStops(brush, true));

        return penState;
    }

    /**
     * When either end point is empty, the brush is built from its rectangle and angle. Otherwise
     * it is built from the two points. Transform, wrap mode, coordinates and stops are applied the
     * same way after both branches.
     */
    private static Brush2 toNativeLinearGradientBrush(com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2 brush) {
        LinearGradientBrush2 linearGradientBrush;

        if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty()) {
            Rectangle2 rect = brush.getRectangle().toRectangle();
            // A zero side is raised to 1, so a 0×50 rectangle becomes 1×50 and the gradient keeps
            // a non-zero extent.
            if (FloatHelper.isEqual(rect.getWidth(), 0)) {
                rect.setWidth(1);
            }
            if (FloatHelper.isEqual(rect.getHeight(), 0)) {
                rect.setHeight(1);
            }
            linearGradientBrush = new LinearGradientBrush2(rect,
                    brush.getStartColor().toNativeColor().toArgb(),
                    brush.getEndColor().toNativeColor().toArgb(),
                    (float) brush.getAngle(),
                    brush.isAngleScaled()
            );
        } else {
            linearGradientBrush = new LinearGradientBrush2(
                    brush.getStartPoint().toPointF(),
                    brush.getEndPoint().toPointF(),
                    brush.getStartColor().toNativeColor().toArgb(),
                    brush.getEndColor().toNativeColor().toArgb());
        }
        linearGradientBrush.setTransform(GeometryConverter.toInternalMatrix(brush.getTransform()));
        // Wrap mode 4 is not copied, so the brush keeps the wrap mode the LinearGradientBrush2
        // constructor gave it.
        if (brush.getWrapMode() != 4)
            linearGradientBrush.setWrapMode(brush.getWrapMode());

        // Only Ys is checked for null. Xs is copied as it is by buildGradientSettings.
        if (brush.getYs() != null) {
            linearGradientBrush.setCoordinates(buildGradientSettings(brush));
        }

        if (brush.getStops() != null)
            linearGradientBrush.setInterpolationColors(buildGradientStops(brush, false));
        return linearGradientBrush;
    }

    /**
     * Builds two arrays that line up by index: stop i gives colour i and offset i. Each native
     * colour is copied into its array slot with copyTo.
     */
    private static SegmentBuffer buildGradientStops(
            com.belvovio.viewer.internal.foundation.drawing.Shape2 brush, boolean resizeImagesWrapped) {
        Color2[] colors = (Color2[]) Array2.toJavaArray(
                Array2.createInstance(TypeHelper.getType(Color2.class), brush.getStops().length));
        Color2 color;
        float[] floats = new float[brush.getStops().length];

        for (int i = 0; i < brush.getStops().length; i++) {
            color = brush.getStops()[i].getColor().toNativeColor();
            color.copyTo(colors[i]);

            floats[i] = brush.getStops()[i].getOffset();
        }

        // Offsets outside [0, 1] are rescaled.
        if (hasOutOfRangeOffsets(brush.getStops())) {
            // Replaces every offset, including the ones already in range, with the result of
            // normalizeOffsets.
            floats = normalizeOffsets(brush.getStops());
        }

        SegmentBuffer segmentBuffer = new SegmentBuffer();
        segmentBuffer.setItems(colors);
        segmentBuffer.setValues(floats);

        return segmentBuffer;
    }

    /**
     * Returns true as soon as one stop's offset is below 0 or above 1. It returns false for an
     * empty array or when every offset lies in [0, 1].
     */
    private static boolean hasOutOfRangeOffsets(com.belvovio.viewer.internal.foundation.drawing.ColorStop[] stops) {
        boolean hasOutOfRine = false;
        for (com.belvovio.viewer.internal.foundation.drawing.ColorStop stop : stops) {
            if (stop.getOffset() < 0 || stop.getOffset() > 1) {
                hasOutOfRine = true;
            }
            if (hasOutOfRine) {
                return true;
            }
        }
        return false;
    }

    /**
     * Divides each offset by the number of stops, then sets the last entry to 1. For example,
     * offsets [0, 1.5, 3] with 3 stops become [0, 0.5, 1].
     */
    private static float[] normalizeOffsets(com.belvovio.viewer.internal.foundation.drawing.ColorStop[] stops) {
        float[] normalizeOffsets = new float[stops.length];
        for (int k = 0; k < stops.length; k++) {
            normalizeOffsets[k] = stops[k].getOffset() / stops.length;
            if (k == stops.length - 1) {
                normalizeOffsets[k] = 1;
            }
        }
        return normalizeOffsets;
    }

    /**
     * Copies the brush's Ys and Xs arrays into a new CoordinateBuffer, which is passed to the
     * gradient brush's setCoordinates.
     */
    private static CoordinateBuffer buildGradientSettings(com.belvovio.viewer.internal.foundation.drawing.Shape2 brush) {
        CoordinateBuffer coordinateBuffer = new CoordinateBuffer();
        coordinateBuffer.setYs(brush.getYs());
        coordinateBuffer.setXs(brush.getXs());
        return coordinateBuffer;
    }

    /**
     * Colour pairs are always applied. The alpha matrix is applied only when resizeImagesWrapped
     * is true. The image bytes are decoded through a MemoryStream2, and the bounds are resolved
     * against the decoded image's size.
     */
    private static Brush2 toNativeImageBrush(com.belvovio.viewer.internal.foundation.drawing.RenderedContent brush, boolean resizeImagesWrapped) {
        ImageSettings settings = new ImageSettings();

        applyColorPairs(brush, settings);
        if (resizeImagesWrapped)
            applyThreshold(brush, settings);
        ImageReader2 imageReader = ImageReader2.open(new MemoryStream2(brush.getImageData()));
        Rectangle2 rect = resolveImageBounds(brush, imageReader).toRectangle();
        TextureBrush textureBrush = new TextureBrush(imageReader, rect.toRectangle(), settings);
        textureBrush.setTransform(GeometryConverter.toInternalMatrix(brush.getTransform()));
        textureBrush.setWrapMode(brush.getWrapMode());

        return textureBrush;
    }

    private static void applyColorPairs(
            com.belvovio.viewer.internal.foundation.drawing.RenderedContent brush, ImageSettings settings) {
        if (brush.getColors() == null)
            return;

        // The colour list is read in pairs: element 2i is the start and 2i+1 is the end. An odd
        // count drops the last colour, so 5 colours give 2 pairs.
        ColorMap2[] colors = new ColorMap2[brush.getColors().length / 2];

        for (int i = 0; i < colors.length; i++) {
            ColorMap2 color = new ColorMap2();
            color.setStartArgb(brush.getColors()[i * 2].toNativeColor().toArgb());
            color.setEndArgb(brush.getColors()[i * 2 + 1].toNativeColor().toArgb());
            colors[i] = color;
        }

        settings.setSwatches(colors);
    }

    private static void applyThreshold(
            com.belvovio.viewer.internal.foundation.drawing.RenderedContent brush, ImageSettings settings) {
        // Leaves the settings unchanged when the alpha equals negative Float.MAX_VALUE.
        if (brush.getAlpha() == -3.4028235E+38f) return;
        ColorMatrix2 cm = new ColorMatrix2();
        // Element (3,3) of the colour matrix is set to the brush's alpha value.
        cm.setElement(3, 3, brush.getAlpha());
        settings.setPenStyle(cm, 0, 1);
    }

    private static Rectangle2 resolveImageBounds(
            com.belvovio.viewer.internal.foundation.drawing.RenderedContent brush, ImageReader2 imageReader) {
        // Empty bounds fall back to the whole image. For example, a 200×100 image with empty
        // bounds gives (0, 0, 200, 100).
        return Rectangle2.isSameRect(brush.getBounds(), Rectangle2.EMPTY)
                ? new Rectangle2(0, 0, imageReader.getWidth(), imageReader.getHeight())
                : brush.getBounds();
    }

    private static Brush2 toNativeTwoColorBrush(com.belvovio.viewer.internal.foundation.drawing.HatchBrush2 brush) {
        // Pattern style, foreground ARGB and background ARGB are passed straight to PatternBrush.
        return new PatternBrush(brush.getStyle(),
                brush.getForeground().toNativeColor().toArgb(),
                brush.getBackground().toNativeColor().toArgb());
    }

    private static Brush2 toNativeSolidBrush(com.belvovio.viewer.internal.foundation.drawing.SolidBrush2 brush) {
        return new SolidBrush2(brush.getColor().toNativeColor().toArgb());
    }
}
