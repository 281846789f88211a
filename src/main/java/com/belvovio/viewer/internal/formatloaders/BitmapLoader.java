/*
 * Detects and loads bitmap images by giving the stream's sink to a CadImageLoader. Detection and
 * loading each build their own CadImageLoader over the sink, so a stream that is detected is
 * decoded once in canApply and again in apply. readBitmap offers the decode step without a handler
 * instance.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.cadimage.CadImageLoader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.bitmap.BitmapImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The bitmap loader.
 */
public class BitmapLoader implements EntityHandler {

    static {
        // Runs once when the class is initialized, which happens before the first instance is
        // created, so the entry is registered before canApply or apply can run.
        RecordRegistry.addEntry(123, 17, 652442, -3);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final boolean canApply(ImageContainer dataStream,
                                  CacheAwareAllocator cacheAwareAllocator) {
        try {
            // A stream counts as a bitmap only when decoding gives a non-null image; a null result
            // gives false.
            return new CadImageLoader(dataStream.getSink()).getBitmapImage() != null;
        } catch (RuntimeException e) {
            // Any runtime failure while decoding is treated as an unrecognised stream instead of
            // being passed on.
            return false;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Image2 apply(ImageContainer dataStream,
                              CacheAwareAllocator cacheAwareAllocator) {
        // The registry call comes before decoding, so it runs even if reading then fails.
        RecordRegistry.writeIfAllowed(BitmapImage.class, dataStream, 123);
        return readBitmap(dataStream.getSink());
    }

    /**
     * Reads a bitmap image from the stream.
     *
     * @param stream The stream.
     * @return The image.
     */
    public static BitmapImage readBitmap(OutputSink stream) {
        CadImageLoader input = new CadImageLoader(stream);
        return input.getBitmapImage();
    }
}
