/*
 * Composites a region of packed ARGB pixels against a white background, then writes the result
 * into a wrapped raster image. The alpha byte of the Color32 given at construction selects the
 * blend mode. Its red byte acts as an opacity factor from 0 to 255. writePixels is the only entry
 * point: it decodes each source pixel, blends it, repacks it and hands the whole region to the
 * sink in one writeRegion call. Modes other than 0 and 1 produce nothing and leave the sink
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

import com.belvovio.viewer.internal.core.engine.cad.AbstractTextWalker;
import com.belvovio.viewer.internal.core.engine.cad.ConnectionState;
import com.belvovio.viewer.internal.drawing.binary.Color32;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class AlphaBlender implements PixelSink {
    /**
     * Receives every blended region; nothing is written here unless the blend mode is 0 or 1.
     */
    private final RasterImageBase sink;
    /**
     * Read for its alpha byte, which picks the mode, and its red byte, which is the opacity
     * factor; the other channels are never consulted.
     */
    private final Color32 alphaSource;

    public AlphaBlender(RasterImageBase sink2, Color32 dstInfo) {
        this.sink = sink2;
        this.alphaSource = dstInfo;
    }

    /**
     * Expects colors to hold width*height pixels in row order, packed with alpha in the top byte
     * and blue in the low byte. The two extra walker arguments are not used.
     */
    @Override
    public void writePixels(ConnectionState region, int[] colors, AbstractTextWalker region2, AbstractTextWalker region3) {
        int[] arrayOfForeground = null;
        int height = region.getHeight();
        int width = region.getWidth();
        // Mode 0 blends each channel linearly with the background. Mode 1 treats the source as
        // premultiplied and adds the uncovered share of the background to it.
        switch (this.alphaSource.getAlpha()) {
            case 0:
                {
                    // At full opacity the blend leaves every pixel unchanged, so the caller's
                    // array is passed straight to the sink without a copy.
                    if ((this.alphaSource.getRed() & 0xff) == 255) {
                        arrayOfForeground = colors;
                        break;
                    }
                    arrayOfForeground = new int[width * height];
                    // Opacity factor f = red/255, so a red byte of 128 gives about 0.502.
                    float alphaSrcAlpha = (this.alphaSource.getRed() & 0xff) / 255.0F;
                    int offset = 0;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // The background is opaque-looking white for colour but zero alpha, so
                            // background colour shows through while alpha fades toward 0.
                            int bgBlue = 255;
                            int bgGreen = 255;
                            int bgRed = 255;
                            int bgAlpha = 0;
                            int src = colors[offset];
                            int B = src & 0xff;
                            int G = src >> 8 & 0xff;
                            int R = src >> 16 & 0xff;
                            int A = src >> 24 & 0xff;
                            // Linear mix: with f = 0.502 a source red of 0 gives 0*0.502 +
                            // 255*0.498, about 127, and a source alpha of 255 gives about 128.
                            // Each result passes through TypeHelper.clampByte and is masked to 8
                            // bits.
                            int outR = TypeHelper.clampByte(R * alphaSrcAlpha + bgRed * (1.0 - alphaSrcAlpha)) & 0xff;
                            int outG = TypeHelper.clampByte(G * alphaSrcAlpha + bgGreen * (1.0 - alphaSrcAlpha)) & 0xff;
                            int outB = TypeHelper.clampByte(B * alphaSrcAlpha + bgBlue * (1.0 - alphaSrcAlpha)) & 0xff;
                            arrayOfForeground[offset] = (TypeHelper.clampByte(A * alphaSrcAlpha + bgAlpha * (1.0 - alphaSrcAlpha)) & 0xff) << 24 | outR << 16 | outG << 8 | outB;
                            offset++;
                        }
                    }
                    break;
                }
            case 1:
                {
                    // A fresh array is always allocated here, so in mode 1 the caller's pixels are
                    // never handed to the sink directly.
                    arrayOfForeground = new int[width * height];
                    if ((this.alphaSource.getRed() & 0xff) == 255) {
                        int offset2 = 0;
                        for (int y2 = 0; y2 < height; y2++) {
                            for (int x2 = 0; x2 < width; x2++) {
                                int bgBlue = 255;
                                int bgGreen = 255;
                                int bgRed = 255;
                                int bgAlpha = 0;
                                int pixel = colors[offset2];
                                int B = pixel & 0xff;
                                int G = pixel >> 8 & 0xff;
                                int R = pixel >> 16 & 0xff;
                                int A = pixel >> 24 & 0xff;
                                // The pixel's own alpha decides how much white is added. For R=100
                                // and A=128, 1-0.502 is 0.498, so out R is 100 + 127, about 227,
                                // while the alpha stays 128 because the background alpha is 0.
                                float srcAlpha = A / 255.0F;
                                int outR = TypeHelper.clampByte(R + (1.0 - srcAlpha) * bgRed) & 0xff;
                                int outG = TypeHelper.clampByte(G + (1.0 - srcAlpha) * bgGreen) & 0xff;
                                int outB = TypeHelper.clampByte(B + (1.0 - srcAlpha) * bgBlue) & 0xff;
                                arrayOfForeground[offset2] = (TypeHelper.clampByte(A + (1.0 - srcAlpha) * bgAlpha) & 0xff) << 24 | outR << 16 | outG << 8 | outB;
                                offset2++;
                            }
                        }
                        break;
                    }
                    // Below full opacity, all four channels are first scaled by f and then
                    // composited like the branch above.
                    float alphaSrcAlpha3 = (this.alphaSource.getRed() & 0xff) / 255.0F;
                    int offset3 = 0;
                    for (int y3 = 0; y3 < height; y3++) {
                        for (int x3 = 0; x3 < width; x3++) {
                            int bgBlue = 255;
                            int bgGreen = 255;
                            int bgRed = 255;
                            int bgAlpha = 0;
                            int pixel = colors[offset3];
                            int B = pixel & 0xff;
                            int G = pixel >> 8 & 0xff;
                            int R = pixel >> 16 & 0xff;
                            int A = pixel >> 24 & 0xff;
                            int _R = TypeHelper.clampByte(R * alphaSrcAlpha3) & 0xff;
                            int _G = TypeHelper.clampByte(G * alphaSrcAlpha3) & 0xff;
                            int _B = TypeHelper.clampByte(B * alphaSrcAlpha3) & 0xff;
                            int _A = TypeHelper.clampByte(A * alphaSrcAlpha3) & 0xff;
                            // The coverage comes from the scaled alpha. With f = 0.5 and A = 255,
                            // _A is about 127 and _srca about 0.5, so a red of 200 becomes 100 and
                            // then about 227 after white is added.
                            float _srca = _A / 255.0F;
                            int outR = TypeHelper.clampByte(_R + (1.0 - _srca) * bgRed) & 0xff;
                            int outG = TypeHelper.clampByte(_G + (1.0 - _srca) * bgGreen) & 0xff;
                            int outB = TypeHelper.clampByte(_B + (1.0 - _srca) * bgBlue) & 0xff;
                            arrayOfForeground[offset3] = (TypeHelper.clampByte(_A + (1.0 - _srca) * bgAlpha) & 0xff) << 24 | outR << 16 | outG << 8 | outB;
                            offset3++;
                        }
                    }
                    break;
                }
            default:
                break;
        }
        // Null only when the mode matched no case, so unknown modes skip the write entirely.
        if (arrayOfForeground != null) {
            this.sink.writeRegion(region, arrayOfForeground);
        }
    }
}
