/*
 * Buffers each resource in memory, then on close caches it under a key built from the page number
 * and the resource, and forwards a second read of the same bytes to the wrapped factory. URL
 * creation goes straight to the wrapped factory, so caching does not change resource URLs.
 * closeResourceStream needs the ByteArrayOutputStream from createResourceStream; any other stream
 * raises BelvoVioViewerException, and IOExceptions are logged and rethrown wrapped in it.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.caching.Cache;
import com.belvovio.viewer.caching.CacheKeys;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.FileUtils;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamWriter2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CachingResourceStreamFactory implements ResourceStreamFactory {
    private final ResourceStreamFactory inner;
    private final Cache cache;

    public CachingResourceStreamFactory(ResourceStreamFactory inner, Cache cache) {
        this.inner = inner;
        this.cache = cache;
    }

    @Override
    public final OutputStream createResourceStream(int pageNumber, Resource resource) {
        return new ByteArrayOutputStream();
    }

    @Override
    public final void closeResourceStream(int pageNumber, Resource resource, OutputStream resourceStream) {
        if (resourceStream instanceof ByteArrayOutputStream) {
            byte[] bytes = ((ByteArrayOutputStream) resourceStream).toByteArray();
            try (ReusableByteStream reusableStream = new ReusableByteStream(bytes)) {
                try (InputStream stream = reusableStream.openStream()) {
                    // The order is the reverse of the page variant. The cache takes the first
                    // stream and the inner factory gets the auto-releasing one, so the resource is
                    // cached before it reaches the inner factory.
                    cache.set(CacheKeys.getResourceKey(pageNumber, resource), stream);
                    StreamWriter2.writeResource(inner, pageNumber, resource, reusableStream.openAutoReleasingStream());
                }
            } catch (IOException ex) {
                ViewerLogger.error(ex, "a1c0fe18282e - {}", ex.getMessage());
                throw new BelvoVioViewerException(ex);
            } finally {
                // The passed-in buffer is released on both the success path and the IOException
                // path.
                FileUtils.release(resourceStream);
            }
        } else {
            throw new BelvoVioViewerException(
                    "It is important to implement releaseResourceStream of IResourceStreamFactory interface"
            );
        }

    }

    @Override
    public final String createResourceUrl(int pageNumber, Resource resource) {
        return inner.createResourceUrl(pageNumber, resource);
    }

}
