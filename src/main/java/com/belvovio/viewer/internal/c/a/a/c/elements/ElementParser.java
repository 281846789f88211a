/*
 * Parses a chunk's bytes into records when its first four bytes hold the expected signature,
 * collecting them through a fresh page cache; any other chunk yields null.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.imaging.engine.core.common.cache.PageCacheHolder;
import com.belvovio.viewer.internal.imaging.shared.core.engine.emf.DataChunk2;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.emf.records.RecordReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

import java.util.List;

public class ElementParser {
    public static List<FormatBase> parseElements(DataChunk2 chunk) {
        ByteArrayStream stream = new ByteArrayStream(chunk.getData());
        StreamReader2 reader = new StreamReader2(stream);
        // Reading the signature advances the stream, so the record reader starts just after these
        // four bytes.
        int signature = reader.readInt32();

        // "EMF+" signature, read little-endian
        if (signature == 726027589) {
            PageCacheHolder pageCache = new PageCacheHolder();
            RecordReader recordReader = new RecordReader(pageCache, stream);
            recordReader.readRecords(chunk.getDataSize());
            return pageCache.getPending();
        }

        // A mismatch returns null rather than an empty list, so callers must check for null.
        return null;
    }
}
