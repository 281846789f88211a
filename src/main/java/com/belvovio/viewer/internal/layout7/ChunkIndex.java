/*
 * Points at one position inside an Argument: a character index for textual arguments, and index 0
 * for others, which count as length 1. createReadOnly gives a view that reads the chunk and index
 * live from its source and throws on any change. Equality compares the chunk by reference plus the
 * index, so a view equals its source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ChunkIndex {
    private Argument chunk;
    private int index;
    // when set, this instance is a read-only view that reads its position from the source
    private ChunkIndex source;

    ChunkIndex() throws Exception {
        super();
        // Starts empty: no chunk and index Integer.MIN_VALUE.
        this.reset();
    }

    ChunkIndex(final Argument argument, final int position) throws Exception {
        super();
        this.setPosition(argument, position);
    }

    final Argument getChunk() {
        if (this.source == null) {
            return this.chunk;
        }
        return this.source.chunk;
    }

    final int getIndex() {
        if (this.source == null) {
            return this.index;
        }
        return this.source.index;
    }

    final void setPosition(final Argument argument, final int position) throws Exception {
        this.setChunk(argument);
        this.setIndex(position);
    }

    final void setLast(final Argument argument) throws Exception {
        this.setChunk(argument);
        // Places the index on the last character, clamped at 0. A 5-character text gives 4; an
        // empty text gives 0.
        this.setIndex(Math.max(0, getLength(this.getChunk()) - 1));
    }

    final void setFirst(final Argument argument) throws Exception {
        this.setChunk(argument);
        this.setIndex(0);
    }

    final void reset() throws Exception {
        this.setChunk(null);
        this.setIndex(Integer.MIN_VALUE);
    }

    final boolean isEmpty() {
        return this.getChunk() == null;
    }

    /**
     * False when empty. Otherwise true once the index reaches length-1, which a non-textual chunk
     * does at index 0.
     */
    final boolean isAtEnd() throws Exception {
        return !this.isEmpty() && this.getIndex() >= getLength(this.getChunk()) - 1;
    }

    /**
     * Requires a non-null argument, so callers check isEmpty first.
     */
    private static int getLength(final Argument argument) throws Exception {
        if (argument.isTextual()) {
            return argument.getTextLength();
        }
        return 1;
    }

    /**
     * A chunk of length 0 or 1 yields its whole code and ignores the index. Longer text yields the
     * code at the index.
     */
    final int getCurrentCode() throws Exception {
        if (getLength(this.getChunk()) <= 1) {
            return this.getChunk().getCode();
        }
        return this.getChunk().getCodeAt(this.getIndex());
    }

    final char getCurrentChar() throws Exception {
        return this.getChunk().getCharAt(this.getIndex());
    }

    static ChunkIndex createReadOnly(final ChunkIndex original) throws Exception {
        final ChunkIndex result;
        (result = new ChunkIndex()).source = original;
        return result;
    }

    private void checkWritable() throws Exception {
        if (this.source != null) {
            throw new Exception("ChunkIndex, instance is read-only");
        }
    }

    private void setChunk(final Argument argument) throws Exception {
        // All mutation passes through here and setIndex, so a read-only view throws before any
        // field changes.
        this.checkWritable();
        this.chunk = argument;
    }

    private void setIndex(final int position) throws Exception {
        this.checkWritable();
        this.index = position;
    }

    final boolean isSamePosition(final ChunkIndex other) {
        // A null other is never the same position.
        if (ArchiveUtil.refEquals(null, other)) {
            return false;
        }
        if (ArchiveUtil.refEquals(this, other)) {
            return true;
        }
        return this.getChunk() == other.getChunk() && this.getIndex() == other.getIndex();
    }

    @Override
    public final boolean equals(final Object obj) {
        return this.isSamePosition(ArchiveUtil.cast(obj, ChunkIndex.class));
    }

    @Override
    public final int hashCode() {
        // Uses the chunk's identity hash to match the reference comparison in isSamePosition, so
        // equal positions hash alike.
        return System.identityHashCode(this.getChunk()) * 31 + this.getIndex();
    }
}
