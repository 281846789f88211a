/*
 * Blends a rectangle of ARGB pixels toward a white, fully transparent background and writes the
 * result into the output raster for the same bounds. The settings' alpha mode picks the blend.
 * Mode 0 mixes every channel, alpha included, linearly with the background by the opacity. Mode 1
 * adds white weighted by one minus each pixel's alpha, after first scaling all channels by the
 * opacity when that is below 255. Any other mode writes nothing. The pixel array is read row by
 * row with one running index, so it must hold at least width times height entries.
 */
package com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering;

import com.belvovio.viewer.internal.bundled.engine.imaging.ChartRootContext;
import com.belvovio.viewer.internal.bundled.engine.imaging.GradientSpec;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bundled.engine.imaging.fileformats.metafiles.emf.options.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Blends pixels with a white background according to the alpha mode and opacity of the settings.
 */
public class AlphaCompositor implements ChartRootContext {
    /**
     * Receives the blended pixels. It is written once per process call, and only when a mode
     * produced a result.
     */
    private final RasterImage3 output;
    /**
     * Source of the alpha mode and opacity; both are read afresh on every call.
     */
    private final ImageHeader settings;

    public AlphaCompositor(RasterImage3 output, ImageHeader settings) {
        this.output = output;
        this.settings = settings;
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, GradientSpec bg, GradientSpec mask) {
        // Stays null for unknown modes, which skips the final write.
        int[] processed = null;
        int h = bounds.getHeight();
        int w = bounds.getWidth();

        // The background is white in colour but zero in alpha, so blending toward it raises the
        // colour channels and lowers alpha.
        int bgR = 0xff, bgG = 0xff, bgB = 0xff, bgA = 0;
        switch (settings.getAlphaMode()) {
            case 0:
                // Only the low byte of the opacity counts. At full opacity the blend would give
                // back each pixel unchanged, so the caller's array is written as it is.
                if ((settings.getOpacity() & 0xff) == 255) {
                    processed = pixels;
                } else {
                    processed = new int[w * h];
                    // Opacity as a weight from 0 to 1. For opacity 128, ab is about 0.502, so a
                    // red value of 0 becomes 0 * 0.502 + 255 * 0.498, rounded to 127, and alpha
                    // 255 becomes 128.
                    float ab = (settings.getOpacity() & 0xff) / 255f;
                    int idx = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int argb = pixels[idx];
                            int blue = argb & 0xff;
                            int green = argb >> 8 & 0xff;
                            int red = argb >> 16 & 0xff;
                            int alpha = argb >> 24 & 0xff;
                            int rOut = TypeHelper.roundToInt(red * ab + bgR * (1.0 - ab)) & 0xff;
                            int gOut = TypeHelper.roundToInt(green * ab + bgG * (1.0 - ab)) & 0xff;
                            int bOut = TypeHelper.roundToInt(blue * ab + bgB * (1.0 - ab)) & 0xff;
                            processed[idx] = (TypeHelper.roundToInt(alpha * ab + bgA * (1.0 - ab)) & 0xff) << 24
                                    | rOut << 16 | gOut << 8 | bOut;
                            idx++;
                        }
                    }
                }
                break;
            case 1:
                // A new array is needed in both branches, since every pixel that is not fully
                // opaque changes.
                processed = new int[w * h];
                if ((settings.getOpacity() & 0xff) == 255) {
                    int idx = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int argb = pixels[idx];
                            int blue = argb & 0xff;
                            int green = argb >> 8 & 0xff;
                            int red = argb >> 16 & 0xff;
                            int alpha = argb >> 24 & 0xff;
                            // Per-pixel weight: the colour channels are taken as already scaled by
                            // alpha, so white is added in proportion to what the pixel leaves
                            // uncovered. For red 100 at alpha 128, 100 + 0.498 * 255 rounds to
                            // 227; an opaque pixel keeps its colour.
                            float ab = alpha / 255f;
                            int rOut = TypeHelper.roundToInt(red + (1.0 - ab) * bgR) & 0xff;
                            int gOut = TypeHelper.roundToInt(green + (1.0 - ab) * bgG) & 0xff;
                            int bOut = TypeHelper.roundToInt(blue + (1.0 - ab) * bgB) & 0xff;
                            processed[idx] = (TypeHelper.roundToInt(alpha + (1.0 - ab) * bgA) & 0xff) << 24
                                    | rOut << 16 | gOut << 8 | bOut;
                            idx++;
                        }
                    }
                } else {
                    float ab = (settings.getOpacity() & 0xff) / 255f;
                    int idx = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int argb = pixels[idx];
                            int blue = argb & 0xff;
                            int green = argb >> 8 & 0xff;
                            int red = argb >> 16 & 0xff;
                            int alpha = argb >> 24 & 0xff;
                            // Opacity first scales all four channels. The same add-white step as
                            // the full-opacity branch then runs, with the scaled alpha as its
                            // weight.
                            int midR = TypeHelper.roundToInt(red * ab) & 0xff;
                            int midG = TypeHelper.roundToInt(green * ab) & 0xff;
                            int midB = TypeHelper.roundToInt(blue * ab) & 0xff;
                            int midA = TypeHelper.roundToInt(alpha * ab) & 0xff;
                            float val2 = midA / 255f;
                            int rOut = TypeHelper.roundToInt(midR + (1.0 - val2) * bgR) & 0xff;
                            int gOut = TypeHelper.roundToInt(midG + (1.0 - val2) * bgG) & 0xff;
                            int bOut = TypeHelper.roundToInt(midB + (1.0 - val2) * bgB) & 0xff;
                            processed[idx] = (TypeHelper.roundToInt(midA + (1.0 - val2) * bgA) & 0xff) << 24
                                    | rOut << 16 | gOut << 8 | bOut;
                            idx++;
                        }
                    }
                }
                break;
            default:
                break;
        }

        if (processed != null) {
            output.saveArgb32Pixels(bounds, processed);
        }
    }
}
