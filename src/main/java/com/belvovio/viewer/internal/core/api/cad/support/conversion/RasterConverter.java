/*
 * Moves raster data between the imaging types and the geometry types. readRaster re-encodes a
 * stream and reloads it as a BaseImage. resample copies a clipped rectangle row by row into a new
 * RasterBitmap, carrying over resolution and palette. convertImage sends a raster image's pixels
 * through a PixelSink chain that writes into a bitmap.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.core.imaging.codepages.Point2;
import com.belvovio.viewer.internal.core.imaging.codepages.Rectangle2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.imaging.codepages.engine.encoding.ImageEncoder;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.pixels.PixelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.AlphaDemultiplyFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageLockRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorPalette2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public final class RasterConverter {

    public static BaseImage readRaster(ByteStream source) {
        // Rewinding first lets the image open from the start however far the stream was read
        // before.
        source.setPosition(0L);
        OutputSink output = null;
        RasterImageBase inputImage = (RasterImageBase) RasterImage2.openFromStart(source);
        try {
            output = ImageEncoder.encode(inputImage);
        } finally {
            inputImage.close();
        }
        // The encoded output is rewound so fromStream reads it from its first byte.
        output.setPosition(0L);
        return BaseImage.fromStream(output);
    }

    public static RasterBitmap resample(RasterBitmap inputImage, IntRectangle rect) {
        int[] pixels;
        int h = inputImage.getHeight12();
        int w = inputImage.getWidth11();
        // The output is clipped to the source size. Example: a 100 x 50 source and a rect at x 10,
        // top 5, width 200, height 20 give a 100 x 20 bitmap filled from source rows 5 to 24.
        int maxH = Math.min(rect.getHeight(), h);
        int maxW = Math.min(rect.getWidth(), w);
        // The buffer has rect's width, which is never less than maxW, so it holds each one-row
        // read.
        pixels = new int[rect.getWidth()];
        Rectangle2 srcRect = new Rectangle2(rect.getX(), 0, maxW, 1);
        Rectangle2 destRect = new Rectangle2(0, 0, maxW, 1);
        RasterBitmap image = new RasterBitmap(maxW, maxH, inputImage.getPixelFormat());
        image.setResolution(inputImage.getDpiX(), inputImage.getDpiY());
        int line = 0;
        ColorTable outputTable = null;
        ColorPalette2 palette = inputImage.getPalette();
        // A non-empty palette is set on the new image and also turned into a ColorTable of ARGB
        // ints for writeRegion; otherwise the table stays null.
        if (palette != null) {
            ArgbColor[] entries = palette.getEntries();
            if (entries.length > 0) {
                image.setPalette(palette);
                int[] outColorPalette = new int[entries.length];
                int i = 0;
                for (ArgbColor e : entries) {
                    outColorPalette[i++] = e.toArgb();
                }
                outputTable = new ColorTable(outColorPalette);
            }
        }
        // copies the image one row at a time
        for (int y = rect.getTop(); y < rect.getTop() + maxH; ++y, ++line) {
            // srcRect and destRect keep x and width fixed. y walks the source rows, while line
            // walks the destination rows from 0.
            srcRect.setY(y);
            destRect.setY(line);
            PixelConverter.readRegion(inputImage, pixels, srcRect);
            PixelConverter.writeRegion(image, pixels, destRect, outputTable);
        }
        return image;
    }

    @Deprecated
    public static BaseImage convertImage(RasterImage2 sourceImage) {
        if (!(sourceImage instanceof RasterImageBase)) {
            throw new NotSupportedException2("Only raster images are supported at the moment");
        }
        RasterImageBase src = (RasterImageBase) sourceImage;
        RasterBitmap bitmap = new RasterBitmap(src.getMin(), src.getMax());
        ResampleSink inner = new ResampleSink(bitmap, src.getSource());
        PixelSink outputSink;
        // Sources that report needsAlphaDemultiply have their pixels pass through an
        // AlphaDemultiplyFilter before they reach ResampleSink.
        if (src.needsAlphaDemultiply()) {
            outputSink = new AlphaDemultiplyFilter(inner);
        } else {
            outputSink = inner;
        }
        ImageLockRegistry registry = ImageLockRegistry.getInstance();
        // The source is registered under the XOR of the registry's and the source's hash codes.
        // apply then receives the source bounds and the sink chain that writes into bitmap.
        registry.acquire(src, registry.hashCode() ^ src.hashCode());
        ImageLockRegistry.apply(src, src.getBounds(), outputSink);
        return bitmap;
    }

    /**
     * PixelSink that writes each block it is given into its target bitmap with a fixed palette;
     * refPt and sizePt are ignored.
     */
    private static class ResampleSink implements PixelSink {

        private final RasterBitmap target;
        private final Palette palette;

        ResampleSink(RasterBitmap target, Palette palette) {
            this.target = target;
            this.palette = palette;
        }

        @Override
        public void writePixels(Rectangle2 rect, int[] pixels, Point2 refPt, Point2 sizePt) {
            PixelConverter.writeRegion(target, pixels, rect, palette);
        }
    }
}
