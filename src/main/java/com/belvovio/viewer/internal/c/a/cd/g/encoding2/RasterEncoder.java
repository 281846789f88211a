/*
 * Produces encoded bytes for a raster image in two ways. encodeFrame loads ARGB pixels for a
 * rectangle, packs them at three bytes per pixel and converts them from the 24-bit BGR format into
 * the requested color space. encodeWithWriter runs a StreamWriter2 into an in-memory ByteStream
 * and returns its bytes. When the image's container is a Sequence, that container's style is
 * cleared while the writer runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding2;

import com.belvovio.viewer.internal.bundled.lib.imaging.ItemCollection3;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Actions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSequence;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Sequence;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

public final class RasterEncoder {
    public static byte[] encodeFrame(RasterImageBase source, Rectangle2 bounds, ColorSpace2 colorSpace) {
        final int[] argbPixels = source.loadArgb32Pixels(bounds.copy());
        final byte[] bgrPixels = packPixels(argbPixels);
        return createPixelBuffer(source, bounds.copy(), colorSpace, bgrPixels);
    }

    public static byte[] encodeWithWriter(final RasterImageBase source, final StreamWriter2 writer, final ImageOptionsBase options, final Rectangle2 bounds) {
        final ByteStream[] stream = {new ByteStream()};
        try {
            runWithContext(source, new Actions.Action0() {
                @Override
                public void invoke() {
                    writer.write(source, stream[0].toOutputStream(), options, bounds.copy());
                }
            });
            // The bytes are read before the finally block disposes the stream. The stream is
            // disposed whether the write returns or throws.
            return stream[0].toArray();
        } finally {
            if (stream[0] != null) {
                stream[0].dispose();
            }
        }
    }

    private static void runWithContext(RasterImageBase source, Actions.Action0 action) {
        // A container that is not a Sequence yields null here, and the action then runs with
        // nothing cleared.
        Sequence dicomContext = TypeHelper.asType(source.getContainer(), Sequence.class);
        if (dicomContext == null) {
            action.invoke();
        } else {
            runDetached(dicomContext, action);
        }
    }

    // Clears the style while the action runs and restores it afterwards.
    private static void runDetached(Sequence context, Actions.Action0 action) {
        ImageSequence dicomFrameInfo = context.getStyle();
        // Only a non-null style is cleared and later restored.
        if (dicomFrameInfo != null) {
            context.setStyle(null);
        }
        // The style is put back only after invoke returns normally; if the action throws, the
        // style stays null.
        action.invoke();
        if (dicomFrameInfo != null) {
            context.setStyle(dicomFrameInfo);
        }
    }

    private static byte[] packPixels(int[] pixels) {
        final ColorSpace2 bgr24 = ColorSpace2.getBgr24Bpp();
        final int bytes = bytesPerSample(bgr24);
        // Three bytes per input pixel, since the 24-bit format gives 24/8 = 3.
        byte[] buffer = new byte[pixels.length * bytes];

        // Here y indexes pixels, not rows. Example: 0xFF112233 is written as 0x11, 0x22, 0x33;
        // bits 16-23 come first, then bits 8-15, then bits 0-7, and alpha is dropped.
        for (int y = 0; y < pixels.length; y++) {
            int index = y * bytes;
            int pixel = pixels[y];
            buffer[index] = (byte) ((pixel >> 16) & 255);
            buffer[index + 1] = (byte) ((pixel >> 8) & 255);
            buffer[index + 2] = (byte) (pixel & 255);
        }

        return buffer;
    }

    private static byte[] createPixelBuffer(RasterImageBase source, Rectangle2 bounds,
                                            ColorSpace2 colorSpace, byte[] pixels) {
        // The output is width times height times target bytes per pixel; for example, 100x50 into
        // a 24-bit format gives 15000 bytes. The packed input must cover the same bounds.
        byte[] data = new byte[bounds.getWidth() * bounds.getHeight() * bytesPerSample(colorSpace)];
        final PixelConverter converter = createTransform(source, bounds.copy(), colorSpace);
        converter.convertBytes(bounds.copy(), pixels, 0, data, 0);
        return data;
    }

    private static PixelConverter createTransform(RasterImageBase source, Rectangle2 bounds,
                                                  ColorSpace2 targetPixelFormat) {
        final ColorSpace2 bgr24 = ColorSpace2.getBgr24Bpp();
        final int bpp3 = bytesPerSample(bgr24);
        final int bpp =  bytesPerSample(targetPixelFormat);
        // The source stride is width*3 and the target stride is width times target bytes per
        // pixel, so rows carry no padding; the palette is ignored.
        return ConverterRegistry.createConverter(
                bounds.getWidth(), bounds.getHeight(), 
                bounds.getWidth() * bpp3, null, bgr24, 
                bounds.copy(), null, targetPixelFormat, bounds.getWidth() * bpp,
                ItemCollection3.PaletteIgnore, null, null, 0, 
                source.getConversionOptions());
    }

    private static int bytesPerSample(ColorSpace2 pixelFormat) {
        // Integer division: 24 bits gives 3 and 32 bits gives 4, and bits beyond a whole byte are
        // dropped.
        return pixelFormat.getTotalBits() / 8;
    }
    
}
