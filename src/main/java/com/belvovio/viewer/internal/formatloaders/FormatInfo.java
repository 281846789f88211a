package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.cad.format.support.CadLoader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Contains information about supported (loadable) formats.
 */
abstract class FormatInfo implements CadLoader {

    public abstract ItemList<FileFormat> getFormats();

    /**
     * Checks if the Loader knows how to load the CAD image.
     *
     * @param dataStream          The data stream.
     * @param cacheAwareAllocator Allocator with cache provider.
     * @return true if can load; otherwise, false.
     */
    @Override
    public final boolean canLoad(ImageContainer dataStream, CacheAwareAllocator cacheAwareAllocator) {
        // Detection is delegated to the handler. The format classes return a new loader on each
        // call, so no handler state carries over.
        return getEntityHandler().canApply(dataStream, cacheAwareAllocator);
    }

    /**
     * Gets the entity handler.
     */
    @Override
    public abstract EntityHandler getEntityHandler();

    /**
     * Detects the primary (common) format supported by the Loader.
     *
     * @param stream The data stream to detect the format.
     * @return The first supported FileFormat value, or FileFormat.Undefined if there is none.
     */
    @Override
    public FileFormat detectFormat(OutputSink stream) {
        // The stream argument is never read; the result depends only on getFormats. getFormats is
        // called twice, so both calls must agree on the first item.
        return getFormats().size() > 0 ? getFormats().get_Item(0) : FileFormat.Undefined;
    }
}
