/*
 * Recolors a bitmap in up to two passes: a mode pass that can gray it, and a pass that scales and
 * offsets its red, green and blue with a matrix built from two option values. Each pass draws
 * through a color matrix into a new bitmap of the same size and resolution and disposes its input,
 * while a pass with nothing to do returns its input unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class ColorAdjuster {
    public static BitmapImage2 adjust(BitmapImage2 bitmap, SamplePosition options) {
        // Images that ImageUtils reports as too large come back as the same object.
        if (ImageUtils.isTooLarge(bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        // Kind 2 runs the channel pass before the gray pass; every other kind runs the mode pass
        // first, where any kind but 0 and 1 throws.
        boolean isImageAdjustment = options.getKind() == 2;
        if (isImageAdjustment) {
            return applyMode(applyAdjustment(bitmap, options.getCenterY(), options.getCenterX()), options.getKind());
        }
        return applyAdjustment(applyMode(bitmap, options.getKind()), options.getCenterY(), options.getCenterX());
    }

    private static BitmapImage2 applyMode(BitmapImage2 bitmap, int mode) {
        switch (mode) {
            case 0:
                return bitmap;
            case 1:
                ImageSettings settings = new ImageSettings();
                settings.setPen(grayscaleMatrix());
                return applyImageSettings(bitmap, settings);
            case 2:
                ImageSettings settings2 = new ImageSettings();
                settings2.setPen(grayscaleMatrix());
                // Mode 2 uses the same grayscale matrix with alpha set to 0.5.
                settings2.setAlpha(0.5f);
                return applyImageSettings(bitmap, settings2);
            default:
                throw new InitializationException("Unknown color mode.");
        }
    }

    private static BitmapImage2 applyAdjustment(BitmapImage2 bitmap, float y, float x) {
        if (SamplePosition.isCentered(x) && SamplePosition.isHalf(y)) {
            return bitmap;
        }
        ImageSettings settings = new ImageSettings();
        settings.setPen(createMatrix(y, x));
        return applyImageSettings(bitmap, settings);
    }

    private static BitmapImage2 applyImageSettings(BitmapImage2 bitmap, ImageSettings settings) {
        BitmapImage2 result = new BitmapImage2(bitmap.getWidth(), bitmap.getHeight());
        result.setResolution(bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());
        Canvas2 context = ImageUtils.createRenderContext(result);
        try {
            context.drawImage(bitmap, new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0, 0, bitmap.getWidth(), bitmap.getHeight(), 2, settings);
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
        // The source is disposed here, so callers must switch to the returned bitmap.
        bitmap.dispose();
        return result;
    }

    private static ColorMatrix2 createMatrix(float y, float x) {
        // Below 0.5 the scale is 2y, so 0.25 gives 0.5; from 0.5 to 0.99 it is 1.1·sin(π(y−0.5))+1
        // passed to MathHelper.limitTo, so 0.5 gives 1.0 before that call; above 0.99 it is 500.
        float height = y >= 0.5f ? y <= 0.99f ? MathHelper.limitTo(1.1f * (float) MathHelper.sin(3.141592653589793 * (y - 0.5f)) + 1.0f, 500.0f) : 500.0f : y * 2.0f;
        // With scale 1 and x 0.5 the offset is 1·(0.5−1)+0.5 = 0; with scale 2 and the same x it
        // is −0.5.
        float width = (height * (x - 1.0f)) + x;
        return new ColorMatrix2(new float[][]{new float[]{height, 0.0f, 0.0f, 0.0f, 0.0f}, new float[]{0.0f, height, 0.0f, 0.0f, 0.0f}, new float[]{0.0f, 0.0f, height, 0.0f, 0.0f}, new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f}, new float[]{width, width, width, 0.0f, 1.0f}});
    }

    private static ColorMatrix2 grayscaleMatrix() {
        // The three color weights 0.3, 0.59 and 0.11 add up to 1.0.
        return new ColorMatrix2(new float[][]{new float[]{0.3f, 0.3f, 0.3f, 0.0f, 0.0f}, new float[]{0.59f, 0.59f, 0.59f, 0.0f, 0.0f}, new float[]{0.11f, 0.11f, 0.11f, 0.0f, 0.0f}, new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f}, new float[]{0.001f, 0.001f, 0.001f, 0.001f, 0.001f}});
    }
}
