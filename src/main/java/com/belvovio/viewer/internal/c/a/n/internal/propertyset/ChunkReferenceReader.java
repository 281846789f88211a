/*
 * Wraps another parser so that it runs at the offset a chunk reference points to and then restores
 * the reader's position. The mode decides what a nil or zero reference does: 0 throws
 * ArgumentException, 2 parses at the current position, and any other value returns null.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.lib.office.notes.internal.readers.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class ChunkReferenceReader<T> implements RecordParser<T> {
    private final RecordParser<T> inner;
    private final int mode;

    public ChunkReferenceReader(RecordParser<T> inner) {
        this(inner, 0);
    }

    public ChunkReferenceReader(RecordParser<T> inner, int mode) {
        this.inner = inner;
        this.mode = mode;
    }

    @Override
    public T parse(AdaptiveResampler reader, ChunkReference offset) {
        // True only when the reference is neither nil nor zero, which is the only case where a
        // seek happens.
        boolean customMode = !offset.isNil() && !offset.isZero();

        // mode 2 parses at the current position even when the reference is nil or zero
        if (customMode || mode == 2) {
            long positionToBeRestored = reader.getPosition();
            if (customMode) {
                reader.seek(offset.getStart().getOffset(), 0);
            }

            T result = inner.parse(reader, offset);
            // Restoring lets the caller keep reading the enclosing record right after the
            // reference field.
            reader.seek(positionToBeRestored, 0);
            return result;
        }

        if (mode == 0) {
            throw new ArgumentException("File chunk reference is not valid.");
        }

        // For example, mode 1 with a nil reference returns null and leaves the reader where it
        // was.
        return null;
    }
}
