/*
 * Applies a color mode and a brightness/contrast adjustment to a bitmap by redrawing it through
 * 5x5 color matrices. applyColorMode runs the two steps in an order set by the mode. Each step
 * either returns its input unchanged or produces a new bitmap through applyColorMatrix, which
 * disposes the bitmap it was given. Callers must therefore treat the argument as consumed and keep
 * using only the returned image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;

public class ColorConverter2
{
    /**
     * Zero-size bitmaps skip all work. Mode 2 adds a 0.5 threshold, so contrast and brightness run
     * first and the threshold sees the adjusted values; for modes 0 and 1 the mode step runs
     * first.
     */
    public static BitmapImage2 applyColorMode(BitmapImage2 bitmap, ColorAdjust options)
    {
        if (TextShaperFactory.isEmptySize(bitmap.getWidth(), bitmap.getHeight()))
        {
            return bitmap;
        }
        boolean contrastFirst = options.getColorMode() == 2;
        if (!contrastFirst)
        {
            bitmap = applyColorModeIndex(bitmap, options.getColorMode());
            bitmap = applyBrightnessContrast(bitmap, options.getContrast(), options.getBrightness());
        }
        else
        {
            bitmap = applyBrightnessContrast(bitmap, options.getContrast(), options.getBrightness());
            bitmap = applyColorModeIndex(bitmap, options.getColorMode());
        }
        return bitmap;
    }

    /**
     * Mode 0 returns the input as is, mode 1 redraws through the grayscale matrix, and mode 2 does
     * the same with a 0.5 threshold on the settings. Any other value throws
     * InitializationException, so callers may pass only 0, 1 or 2.
     */
    private static BitmapImage2 applyColorModeIndex(BitmapImage2 bitmap, int colorMode)
    {
        switch (colorMode)
        {
            case 0:
                return bitmap;
            case 1:
                ImageSettings settings = new ImageSettings();
                settings.setColorMatrix(createGrayscaleMatrix());
                return applyColorMatrix(bitmap, settings);
            case 2:
                settings = new ImageSettings();
                settings.setColorMatrix(createGrayscaleMatrix());
                settings.setThreshold(0.5F);
                return applyColorMatrix(bitmap, settings);
        }
        throw new InitializationException("Unknown color mode.");
    }

    private static BitmapImage2 applyBrightnessContrast(BitmapImage2 bitmap, float contrast, float brightness)
    {
        // The redraw is skipped only when both values are neutral; if either one is off, a new
        // bitmap is drawn and the old one is disposed.
        if ((ColorAdjust.isNeutralBrightness(brightness)) &&
                (ColorAdjust.isNeutralContrast(contrast)))
        {
            return bitmap;
        }
        ImageSettings settings = new ImageSettings();
        settings.setColorMatrix(createAdjustmentMatrix(contrast, brightness));
        return applyColorMatrix(bitmap, settings);
    }

    /**
     * The destination copies size and resolution from the source. The canvas is disposed in
     * finally even when drawing throws, but the source is disposed only after a successful draw.
     */
    private static BitmapImage2 applyColorMatrix(BitmapImage2 bitmap, ImageSettings options)
    {
        BitmapImage2 destinationImage = new BitmapImage2(bitmap.getWidth(), bitmap.getHeight());
        destinationImage.setResolution(bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());

        Canvas2 graphics = TextShaperFactory.createCanvas(destinationImage);
        try
        {
            graphics.drawImage(bitmap, new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0, 0, bitmap.getWidth(), bitmap.getHeight(), 2, options);
        }
        finally
        {
            if (graphics != null)
            {
                graphics.dispose();
            }
        }
        bitmap.dispose();

        return destinationImage;
    }

    /**
     * Contrast maps to a channel scale. Below 0.5 it rises linearly from 0 to 1, so 0.25 gives
     * 0.5. From 0.5 up to 0.99 it is 1 + 1.1*tan(pi*(contrast-0.5)) capped at 500, so 0.5 gives 1
     * and 0.75 gives 1 + 1.1*1 = 2.1. Above 0.99 it is fixed at 500.
     */
    private static ColorMatrix2 createAdjustmentMatrix(float contrast, float brightness)
    {
        float scale = 0.0F;
        if (contrast < 0.5F)
        {
            scale = 2.0F * contrast;
        }
        else if (contrast > 0.99F)
        {
            scale = 500.0F;
        }
        else
        {
            float d = contrast - 0.5F;
            d = (float)MathHelper.tan(3.141592653589793D * d);
            d *= 1.1F;
            scale = MathHelper.min(1.0F + d, 500.0F);
        }
        // For example, brightness 0.5 with scale 1 gives an offset of 0, and brightness 1 gives 1
        // for any scale.
        float offset = brightness + scale * (brightness - 1.0F);
        // The diagonal scales red, green and blue by the same factor and keeps alpha at 1, while
        // the fifth row places the offset in the three color columns and leaves alpha's column at
        // 0.
        float[][] matrixPoints =
                {
                        {
                                scale,
                                0.0F,
                                0.0F,
                                0.0F,
                                0.0F
                        },

                        {
                                0.0F,
                                scale,
                                0.0F,
                                0.0F,
                                0.0F
                        },

                        {
                                0.0F,
                                0.0F,
                                scale,
                                0.0F,
                                0.0F
                        },

                        {
                                0.0F,
                                0.0F,
                                0.0F,
                                1.0F,
                                0.0F
                        },

                        {
                                offset,
                                offset,
                                offset,
                                0.0F,
                                1.0F
                        }
                };

        return new ColorMatrix2(matrixPoints);
    }

    private static ColorMatrix2 createGrayscaleMatrix()
    {
        // Each output color channel takes 0.3 of red, 0.59 of green and 0.11 of blue, and these
        // weights sum to 1, so all three channels receive the same gray level; the fourth row
        // passes alpha through.
        float[][] matrixPoints =
                {
                        {
                                0.3F,
                                0.3F,
                                0.3F,
                                0.0F,
                                0.0F
                        },

                        {
                                0.59F,
                                0.59F,
                                0.59F,
                                0.0F,
                                0.0F
                        },

                        {
                                0.11F,
                                0.11F,
                                0.11F,
                                0.0F,
                                0.0F
                        },

                        {
                                0.0F,
                                0.0F,
                                0.0F,
                                1.0F,
                                0.0F
                        },

                        {
                                0.001F,
                                0.001F,
                                0.001F,
                                0.001F,
                                0.001F
                        }
                };

        return new ColorMatrix2(matrixPoints);
    }
}
