package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

/**
 * Draws a blurred, offset shadow for a glyph path onto the renderer.
 */
class ShadowRenderer {
    private ShadowSettings settings;
    private final float FONT_SIZE_REFERENCE = 116.0f;
    private final float SCALE_DIVISOR = 3.0f;
    private final int BLUR_PASSES = 4;

    public ShadowRenderer(ShadowSettings shadowSettings) {
        settings = shadowSettings;
    }

    /**
     * A null path throws. An empty path, a missing fill layout or fill mode 0 draws nothing.
     */
    public final void render(BaseTextRenderer renderer, GraphicsPath graphicsPath, TextRunProperties textProperties) {
        if (graphicsPath == null) {
            throw new ArgumentNullException3("graphicsPath is null");
        }

        if (graphicsPath.getPointCount() == 0) {
            return;
        }

        TextFillSolidModel fillMode = textProperties.getLayout();
        if (fillMode == null || fillMode.getMode() == 0) {
            return;
        }

        GraphicsPath shadow = (GraphicsPath) graphicsPath.deepClone();
        RectangleF2 bounding = shadow.getBounds().copy();

        //# Compute shadow buffer size
        float radius = ((float) settings.getBlurRadius() / SCALE_DIVISOR) * textProperties.getFontSize() /
                FONT_SIZE_REFERENCE;
        // The radius is split between the axes by their share of width + height, plus 2. Width 30,
        // height 10, radius 8 gives xBound ceil(6)+2 = 8 and yBound ceil(2)+2 = 4.
        int xBound = TypeUtil.toInt(
                MathUtils.ceiling(bounding.getWidth() / (bounding.getHeight() + bounding.getWidth()) * radius), 14) + 2;
        int yBound = TypeUtil.toInt(
                MathUtils.ceiling(bounding.getHeight() / (bounding.getHeight() + bounding.getWidth()) * radius), 14) + 2;

        //# Initial shadow path: filled with pure color
        GraphicsPath offset = (GraphicsPath) graphicsPath.deepClone();
        // Only the filled copy is offset; the unshifted path is used later as the area the blurred
        // bitmap is painted into.
        offset.transform(buildOffsetTransform(bounding.copy(), textProperties.getFontSize()));

        //# Shift to the origin
        TransformMatrix translate = new TransformMatrix(1, 0, 0, 1, -bounding.getX() + xBound,
                -bounding.getY() + yBound);
        offset.transform(translate);
        shadow.transform(translate);

        //# Padded bounding
        int padWidth = TypeUtil.toInt(bounding.getWidth() + 2 * xBound, 13);
        // Padded size is bounds plus 2 × bound per axis; width 30 with xBound 8 gives 46.
        int padHeight = TypeUtil.toInt(bounding.getHeight() + 2 * yBound, 13);

        RasterBitmap shadowBitmap = new RasterBitmap(padWidth, padHeight, 2498570);
        try {
            if (renderer.getCanvasSize() != null) {
                shadowBitmap.translate(renderer.getCanvasSize().getWidth(), renderer.getCanvasSize().getHeight());
            }
            Graphics2 shadowCanvas = TextLayoutHelper2.copyGraphicsState(shadowBitmap, renderer);
            try {
                shadowCanvas.clear(ArgbColor.empty.duplicate());

                if (fillMode != null && fillMode.getMode() != 0) {
                    // The path is drawn in pure red at the fill's alpha; applyShadowColor reads
                    // the red channel as coverage.
                    SolidBrush2 whiteBrush = new SolidBrush2(
                            ArgbColor.fromArgb(fillMode.getFillColor().getAlpha() & 0xff, 255, 0, 0).duplicate());

                    shadowCanvas.fillPath(whiteBrush, offset);
                }
            } finally {
                if (shadowCanvas != null) {
                    shadowCanvas.dispose();
                }
            }

            //# Colorize - paint buffer with pure shadow color
            ArgbColor color = ((ShapeTransform3) settings).getStyleId().duplicate();

            // In fill mode 1 with a translucent fill, shadow alpha is scaled by fill alpha: 200 ×
            // 128/255 is about 100.
            if (fillMode.getMode() == 1) {
                if ((fillMode.getFillColor().getAlpha() & 0xff) != 255) {
                    int targetAlpha = TypeUtil.toInt(Float.valueOf(
                            (color.getAlpha() & 0xff) * ((fillMode.getFillColor().getAlpha() & 0xff) / 255f)), 13);
                    ArgbColor.withAlpha(targetAlpha, color.duplicate()).copyTo(color);
                }
            }

            applyShadowColor(shadowBitmap, color.duplicate());

            //# Blur
            GaussianBlur.blurChannel(shadowBitmap, radius, 3, 3);

            //# Initialize shadow buffer wrapper
            RasterBitmap buffer = new RasterBitmap(padWidth, padHeight, shadowBitmap.getStride());
            try {
                Graphics2 bufferCanvas = TextLayoutHelper2.copyGraphicsState(buffer, renderer);
                try {
                    bufferCanvas.clear(ArgbColor.empty.duplicate());

                    //# Put original padded path to shadow buffer
                    TextureBrush bufferFillBrush = new TextureBrush(shadowBitmap);
                    try {
                        bufferCanvas.fillPath(bufferFillBrush, shadow);
                    } finally {
                        if (bufferFillBrush != null) {
                            bufferFillBrush.dispose();
                        }
                    }
                    // Drawn back at bounds minus padding, undoing the earlier shift.
                    renderer.drawImage(buffer, bounding.getX() - xBound, bounding.getY() - yBound, buffer.getWidth(),
                            buffer.getHeight());
                } finally {
                    if (bufferCanvas != null) {
                        bufferCanvas.dispose();
                    }
                }
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        } finally {
            if (shadowBitmap != null) {
                shadowBitmap.dispose();
            }
        }
    }

    /**
     * Four bytes per pixel in B, G, R, A order, so pixels.length must be a multiple of 4. Every
     * pixel takes the shadow's RGB. Red 0 means outside the path and gets the shadow alpha, while
     * covered pixels get an alpha derived from red and the existing alpha.
     */
    private void applyShadowColor(RasterBitmap pathBitmap, ArgbColor shadowColor) {
        //# Target color
        byte[] pixels = TextLayoutHelper2.readPixels(pathBitmap);
        byte a = shadowColor.getAlpha(), r = shadowColor.getRed(), g = shadowColor.getGreen(),
                b = shadowColor.getBlue();
        // This equals alpha/255; for example, an alpha of 51 gives 0.2.
        float partialAlpha = 1 - (255 - (shadowColor.getAlpha() & 0xff)) / 255f;

        //# Apply color and adjust alpha channel of the glyph paths
        for (int i = 0; i < pixels.length; ) {
            int s = i++;
            int k = i++;
            int l = i++;
            int m = i++;

            if ((pixels[l] & 0xff) != 0) {
                if ((pixels[l] & 0xff) == 255) {
                    if ((pixels[m] & 0xff) == 255) {
                        pixels[m] = 0;
                    }
                    //# Just scale alpha at <partialAlpha> factor
                    else {
                        pixels[m] = TypeUtil.toByte((255 - (pixels[m] & 0xff)) * partialAlpha, 13);
                    }
                } else {
                    if ((pixels[m] & 0xff) == 255) {
                        pixels[m] = (byte) (255 - (pixels[l] & 0xff));
                    } else {
                        pixels[m] = TypeUtil.toByte(
                                (255 - (pixels[m] & 0xff)) * partialAlpha * ((pixels[l] & 0xff) / 255f), 13);
                    }
                }
            } else {
                pixels[m] = a;
            }

            pixels[s] = b;
            pixels[k] = g;
            pixels[l] = r;
        }

        TextLayoutHelper2.writePixels(pathBitmap, pixels);
    }

    /**
     * Rotates by the angle around the centre, shifts by -dl on x, then rotates back, so the offset
     * follows the shadow angle. Distance scales by fontSize/116: offset 4 at size 29 gives 1. When
     * both angle and distance are 0, the identity is returned.
     */
    private TransformMatrix buildOffsetTransform(RectangleF2 layout, float fontSize) {
        float da = settings.getAngle();
        float dl = (float) (settings.getOffset() * fontSize / FONT_SIZE_REFERENCE);

        RectangleF2 shapeRect = layout.copy();
        float cx = shapeRect.getX() + shapeRect.getWidth() / 2;
        float cy = shapeRect.getY() + shapeRect.getHeight() / 2;

        TransformMatrix result = new TransformMatrix();

        if (da != 0 || dl != 0) {
            TransformMatrix transform = new TransformMatrix();
            transform.rotateAround(da, new FloatPoint(cx, cy));
            transform.translate16(-dl, 0);
            transform.rotateAround(-da, new FloatPoint(cx, cy));

            result.concatenateMatrixOrdered(transform, 1);
        }

        return result;
    }
}
