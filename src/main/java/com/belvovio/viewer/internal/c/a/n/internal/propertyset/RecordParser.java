package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

/**
 * Parses an item from a record context.
 */
public interface RecordParser<T> {
    /**
     * @param metatable Context to read from.
     * @param blob      Reference to the data being parsed.
     * @return Parsed element.
     */
    T parse(RecordContext metatable, ChunkReference blob);
}
