/*
 * Creates a ChunkIterable of StlReaders for content and its MIME type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reader;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

public interface ReaderFactory {
    ChunkIterable<StlReader> createReader(String content, String mimeType);
}
