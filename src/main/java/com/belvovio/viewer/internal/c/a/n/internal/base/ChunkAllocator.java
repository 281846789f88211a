package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.ChunkReferenceFactory;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.objectdeclarations.StpFormat;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Allocates and tracks the reserved chunks of a file.
 * 
 */
public class ChunkAllocator {
    // region Fields

    private final List<Chunk> freeChunks = new List<Chunk>();

    // endregion

    // region Methods

    /**
     * Allocates the specified size.
     *
     * @param length The size.
     * @return The allocation result.
     */
    public long allocate(long length) {
        // A new chunk starts one past the highest end seen, compared as unsigned, so gaps are
        // never reused. With nothing reserved the offset is 0. After reserve(0, 1024), whose end
        // is 1023, the offset is 1024.
        long offset = 0;
        for (Chunk chunk : this.freeChunks) {
            offset = MathUtils.maxUnsignedLong(offset, chunk.getEnd()) + 1;
        }
        this.reserve(offset, length);
        return offset;
    }

    /**
     * Reserves free space.
     *
     * @param offset The offset.
     * @param length The length.
     */
    public void reserve(long offset, long length) {
        // Throws InvalidOperationException when the new range's first or last byte lies inside an
        // existing chunk. A rejected range is not recorded.
        Chunk space = new Chunk(offset, length);

        for (Chunk chunk : this.freeChunks) {
            long spaceEnd = space.getEnd();
            if ((offset >= chunk.getOffset() && offset <= chunk.getEnd())
                    || (spaceEnd >= chunk.getOffset() && spaceEnd <= chunk.getEnd())) {
                throw new InvalidOperationException("The chunk is not free.");
            }
        }

        // A copy is stored, so the list never shares an instance with the caller's chunk.
        this.freeChunks.addItem(space.copy());
    }

    /**
     * Converts to reference.
     *
     * @param length The length.
     * @return The reference.
     */
    public StoreRecord toReference(long length) {
        // Allocates a new chunk of the given length and pairs its position with a length
        // reference. Every call consumes fresh space.
        return new StoreRecord(
                StpFormat.StpFormatFactory.createForPosition(this.allocate(length)),
                ChunkReferenceFactory.Factory.createForChunk(length));
    }

    /**
     * Gets the size of the used.
     *
     * @return The size of the used.
     */
    public long getUsedSize() {
        // The used size is the largest offset plus length, compared as unsigned, and 0 when
        // nothing is reserved. After reserve(0, 1024) it is 1024.
        long size = 0;
        for (Chunk chunk : this.freeChunks) {
            size = MathUtils.maxUnsignedLong(size, chunk.getOffset() + chunk.getLength());
        }
        return size;
    }

    // endregion

    // region Private Types

    // Chunk.
    private static class Chunk extends CloneBase {
        // region Fields
        private long length;

        private long end;

        private long offset;
        // endregion

        // region Properties

        /**
         * Gets the length of the chunk.
         *
         * @return The length of the chunk.
         */
        public long getLength() {
            return this.length;
        }

        /**
         * Sets the length of the chunk.
         *
         * @param value The value.
         */
        private void setLength(long value) {
            this.length = value;
        }

        /**
         * Gets the chunk end.
         *
         * @return The chunk end.
         */
        public long getEnd() {
            return this.end;
        }

        /**
         * Sets the chunk end.
         *
         * @param value The value.
         */
        private void setEnd(long value) {
            this.end = value;
        }

        /**
         * Gets the chunk offset.
         *
         * @return The chunk offset.
         */
        public long getOffset() {
            return this.offset;
        }

        /**
         * Sets the chunk offset.
         *
         * @param value The value.
         */
        private void setOffset(long value) {
            this.offset = value;
        }

        // endregion

        // region Methods

        public Chunk() {
        }

        /**
         * Initializes a new instance of the {@link Chunk} class.
         *
         * @param offset The chunk offset.
         * @param length The chunk length.
         */
        public Chunk(long offset, long length) {
            this();
            this.setOffset(offset);
            this.setLength(length);
            // The end is inclusive. Offset 1024 with length 64 ends at 1087, and a length of 0
            // gives an end one below the offset.
            this.setEnd(offset + length - 1);
        }

        // endregion

        // region ICloneable

        public Chunk copy() {
            return new Chunk(this.getOffset(), this.getLength());
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        // endregion

        // region Equals

        private boolean matches(Chunk other) {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Chunk)) {
                return false;
            }

            return this.matches((Chunk) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        // endregion
    }

    // endregion
}
