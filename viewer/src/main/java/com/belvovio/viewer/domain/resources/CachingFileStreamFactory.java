/*
 * Buffers a whole file in memory, then on close stores the bytes in the cache under the fixed file
 * key and passes the same bytes on to the wrapped factory through StreamWriter2. closeFileStream
 * needs the ByteArrayOutputStream that createFileStream returned. Any other stream type raises
 * BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.caching.Cache;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.utils.StreamWriter2;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class CachingFileStreamFactory implements FileStreamFactory {
    private final FileStreamFactory inner;
    private final Cache cache;
    private final String fileKey;

    public CachingFileStreamFactory(FileStreamFactory inner, Cache cache, String fileKey) {
        this.inner = inner;
        this.cache = cache;
        this.fileKey = fileKey;
    }

    @Override
    public final OutputStream createFileStream() {
        return new ByteArrayOutputStream();
    }

    @Override
    public final void closeFileStream(OutputStream outputStream) {
        if (outputStream instanceof ByteArrayOutputStream) {
            byte[] bytes = ((ByteArrayOutputStream) outputStream).toByteArray();
            // The cache entry is written before the inner factory receives the bytes, so a failure
            // in the forward still leaves the file cached.
            cache.set(fileKey, bytes);
            StreamWriter2.writeFileBytes(inner, bytes);
        } else {
            throw new BelvoVioViewerException("Method closePageStream must be implemented");
        }
    }
}
