/*
 * Collects each page in memory, then on close forwards it to the wrapped page factory and stores
 * it in the cache. The cache key is built from the page number and the document key, so pages of
 * different documents do not collide. A page must be closed with the stream this factory created;
 * any other stream type raises BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.caching.Cache;
import com.belvovio.viewer.caching.CacheKeys;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamWriter2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CachingPageStreamFactory implements PageStreamFactory {
    private final PageStreamFactory inner;
    private final Cache cache;
    private final String documentKey;

    public CachingPageStreamFactory(PageStreamFactory inner, Cache cache, String documentKey) {
        this.inner = inner;
        this.cache = cache;
        this.documentKey = documentKey;
    }

    @Override
    public final OutputStream createPageStream(int pageNumber) {
        return new ByteArrayOutputStream();
    }

    @Override
    public final void closePageStream(int pageNumber, OutputStream pageStream) {
        if (pageStream instanceof ByteArrayOutputStream) {
            byte[] bytes = ((ByteArrayOutputStream) pageStream).toByteArray();
            // ReusableByteStream wraps the buffered bytes so they can be read twice, once for the
            // inner factory and once for the cache entry.
            try (ReusableByteStream reusableStream = new ReusableByteStream(bytes)) {
                try (InputStream stream = reusableStream.openStream()) {
                    StreamWriter2.writePage(inner, pageNumber, stream);
                    // The cache gets a fresh auto-releasing stream rather than the one already
                    // handed to writePage. This way the cache reads the page from its start,
                    // however far writePage read the first stream.
                    cache.set(CacheKeys.getPageKey(pageNumber, documentKey), reusableStream.openAutoReleasingStream());
                }
            } catch (IOException ex) {
                // Any IO failure is logged and rethrown as BelvoVioViewerException, so callers
                // see one exception type.
                ViewerLogger.error(ex, "c497ce2baec0 - {}", ex.getMessage());
                throw new BelvoVioViewerException(ex);
            }
        } else {
            throw new BelvoVioViewerException("Method closePageStream must be implemented");
        }
    }
}
