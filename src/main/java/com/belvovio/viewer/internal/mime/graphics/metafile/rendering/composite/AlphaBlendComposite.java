/*
 * Implements a Composite that mixes each source pixel with the destination pixel using a
 * transparency byte taken from the ImageRecord given to the constructor. createContext hands out
 * an inner BlendContext that reads the record on every compose call rather than copying it, so
 * later changes to the record affect later drawing. compose walks the overlap of the two rasters
 * and unpacks both pixels to ARGB. It blends each channel with one of the two blendChannel
 * overloads, chosen by the record's alpha flag, and writes the packed result back through the
 * destination color model.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.images.ImageRecord;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that blends the source over the destination, weighting the channels
 * by the transparency taken from the image settings.
 */
public class AlphaBlendComposite implements Composite {

    private ImageRecord settings;

    public AlphaBlendComposite(ImageRecord blendMode) {
        this.settings = blendMode;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new BlendContext(srcColorModel, dstColorModel, hints);
    }

    private class BlendContext implements CompositeContext {

        private ColorModel srcColorModel;
        private ColorModel dstColorModel;

        private BlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
        }

        public void dispose() {
            // Do nothing.
        }

        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
            Rectangle rect = src.getBounds().intersection(dstIn.getBounds());

            // Pixel buffers are obtained once per call, and every getDataElements call below fills
            // them instead of allocating a new array for each pixel.
            Object srcPix = srcColorModel.getDataElements(0, null);
            Object dstPix = dstColorModel.getDataElements(0, null);
            int maxx = rect.x + rect.width;
            int maxy = rect.y + rect.height;
            // Only the low byte of the blend mode is used, giving a weight from 0 (keep the
            // destination) to 255 (take the source).
            int transp = (settings.getBlendMode() & 0xFF);
            for (int x = rect.x; x < maxx; x++) {
                for (int y = rect.y; y < maxy; y++) {
                    int srcRGBA = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                    int srcA = ((srcRGBA >> 24) & 0xFF);
                    int srcR = ((srcRGBA >> 16) & 0xFF);
                    int srcG = ((srcRGBA >> 8) & 0xFF);
                    int srcB = ((srcRGBA >> 0) & 0xFF);

                    int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                    int dstA =  (dstRGBA >> 24) & 0xFF;
                    int dstR = (dstRGBA >> 16)  & 0xFF;
                    int dstG = (dstRGBA >> 8)   & 0xFF;
                    int dstB = (dstRGBA >> 0)   & 0xFF;

                    int finalA, finalR, finalG, finalB;
                    // A zero flag mixes every channel, alpha included, linearly by transp. Any
                    // other value weights the destination by the inverse of the source alpha
                    // instead.
                    if (settings.getHasAlpha() == 0) {
                        finalR = blendChannel(srcR, dstR, transp);
                        finalG = blendChannel(srcG, dstG, transp);
                        finalB = blendChannel(srcB, dstB, transp);
                        finalA = blendChannel(srcA, dstA, transp);
                    } else {
                        finalR = blendChannel(srcR, dstR, transp, srcA);
                        finalG = blendChannel(srcG, dstG, transp, srcA);
                        finalB = blendChannel(srcB, dstB, transp, srcA);
                        finalA = blendChannel(srcA, dstA, transp, srcA);
                    }

                    int finalRGBA = ((finalA) << 24) + ((finalR) << 16) + ((finalG) << 8) + ((finalB) << 0);


                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(finalRGBA, dstPix));
                }
            }
        }

        /**
         * Linear mix whose weights sum to one. Example: src 200, dst 100 and transp 128 give
         * 200*0.502 + 100*0.498 = 150.2, truncated to 150.
         */
        private int blendChannel(int srcChan, int dstChan, int transp) {
            int finalChan = (int) (srcChan * ((float) transp / 0xFF) + dstChan * (1 - ((float) transp / 0xFF)));

            if (finalChan > 255) {
                finalChan = 255;
            }

            return finalChan;
        }

        /**
         * The source is weighted by transp, but the destination by 1 minus the source alpha, so
         * the two weights can sum past one. Example: src 200, dst 100, transp 255 and srcA 0 give
         * 200 + 100 = 300, which is clamped to 255.
         */
        private int blendChannel(int srcChan, int dstChan, int transp, int srcA) {
            int finalChan = (int) (srcChan * ((float) transp / 0xFF) + dstChan * (1 - ((float) srcA / 0xFF)));

            if (finalChan > 255) {
                finalChan = 255;
            }

            return finalChan;
        }
    }
}
