package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io2.LocalFilePath;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.threeds.ThreeDSReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.ThreeDSImage;

/**
 * 3DS image loader.
 */
public class ThreeDSLoader implements EntityHandler {

    private final String extension = ".3ds";

    static {
        RecordRegistry.addEntry(14, 4, 999444, -39);
    }

    /**
     * Determines whether the content of the stream can be processed by this loader.
     *
     * @param dataStream          The data stream.
     * @param cacheAwareAllocator Allocator with cache provider.
     * @return true if the stream in can be processed by this loader; otherwise, false.
     */
    @Override
    public final boolean canApply(ImageContainer dataStream,
                                  CacheAwareAllocator cacheAwareAllocator) {
        FileStreamContainer container = TypeHelper.as(dataStream, FileStreamContainer.class);

        // A known path whose extension is not .3ds, compared ignoring case, is rejected before any
        // read. Non-file containers and empty paths go on to the content check.
        if (container != null &&
                Strings.isNotEmpty(container.getFilePath()) &&
                !Strings.equalsIgnoreCase(Strings.getExtension(new LocalFilePath(container.getFilePath()).getDisplayName()), extension)) {
            return false;
        }
        // Content check: the reader alone judges validity, regardless of the extension.
        ThreeDSReader reader = new ThreeDSReader(dataStream.getSink());
        return reader.isValid();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Image2 apply(ImageContainer dataStream,
                              CacheAwareAllocator cacheAwareAllocator) {
        RecordRegistry.writeIfAllowed(ThreeDSImage.class, dataStream, 14);
        // apply does not re-check validity. A fresh reader is created over the sink.
        ThreeDSReader reader = new ThreeDSReader(dataStream.getSink());
        return reader.readImage();
    }
}
