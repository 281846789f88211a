/*
 * Loads SVG data into an SvgImage by parsing the container's stream into an SvgDocument, using an
 * encoder made from the allocator. Detection is handed to TiffCachedFormat.canCreate with an
 * encoder built the same way, and each method builds its own encoder.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.rendering.adapters.DefaultEncoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffCachedFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.core.svg.SvgDocument;
import com.belvovio.viewer.internal.c.a.cd.fileformats.svg.SvgImage;

/**
 * The SVG loader.
 */
public class SvgLoader implements EntityHandler {

    static {
        RecordRegistry.addEntry(0, 33, 3, 358071677);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Image2 apply(ImageContainer dataStream,
                              CacheAwareAllocator cacheAwareAllocator) {
        // The registry call comes first, so it runs even if parsing then fails.
        RecordRegistry.writeIfAllowed(SvgImage.class, dataStream, 0);

        // Reads from getStream rather than getSink, unlike the other loaders in this package, and
        // casts the loaded result to SvgDocument.
        SvgDocument imageSource =
                (SvgDocument) SvgDocument.load(dataStream.getStream(),
                        DefaultEncoderFactory.createEncoder(cacheAwareAllocator));

        return SvgImage.of(imageSource);
    }

    @Override
    public final boolean canApply(ImageContainer dataStream,
                                  CacheAwareAllocator cacheAwareAllocator) {
        return new TiffCachedFormat().canCreate(
                dataStream,
                DefaultEncoderFactory.createEncoder(cacheAwareAllocator));
    }
}
