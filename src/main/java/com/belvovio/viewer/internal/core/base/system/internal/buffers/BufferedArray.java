/*
 * Holds a long-indexed array as a row of fixed-size chunks whose data a ChunkManager handles, and
 * copies ranges between such arrays and plain arrays. The constructor derives the chunk size and
 * count from the options' buffer size and the element size, then hands the chunks to the manager
 * and initializes it with the default value. Typed subclasses map an index to a chunk and position
 * and read or write under that chunk's lock. Copies split each range into per-chunk sections
 * (SectionIterator) and pair source and destination sections into equal-length pieces
 * (SectionPairIterator). Each piece is then copied with both sections' lock objects held.
 */
package com.belvovio.viewer.internal.core.base.system.internal.buffers;

import com.belvovio.viewer.internal.core.engine.shared.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.shared.internal.allocation.BasicAllocator;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.ChunkManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.engine.shared.internal.memory.MemoryHelper;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArrayHandle;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.NullSafeSection;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ObjectSection;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.SectionPair;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ValueSection;
import com.belvovio.viewer.internal.util2.ElementSizes;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class BufferedArray<T> implements Disposable {
    /**
     * Shared with subclasses and sections, which fetch chunks and prepare them for reading or
     * writing through it.
     */
    public final ChunkManager chunkManager;
    /**
     * Elements per chunk; fixed after construction, and resize keeps it.
     */
    public final int chunkSize;
    /**
     * Replaced by a new array on resize, and that array is also passed to the chunk manager.
     */
    private Chunk[] chunks;
    /**
     * Element count; the last chunk may be only partly used.
     */
    private long size;

    public BufferedArray(long size, ConversionOptions allocator, Class<?> type, Object defaultValue) {
        // Negative sizes are rejected before anything is allocated, and a null allocator means
        // default options.
        if (size < 0) {
            throw new ArgumentOutOfRangeException("arraySize", "array size is less than zero.");
        }
        if (allocator == null) {
            allocator = ConversionOptions.createDefault();
        }
        int itemSize = ElementSizes.sizeOf(type);
        // At least one element must fit in a buffer, so for a positive item size the division
        // below gives at least 1.
        if (allocator.getBufferSize() < itemSize) {
            throw new ArgumentOutOfRangeException("MaxBufferSize", "Maximum buffer size is less than item size.");
        }
        this.size = size;
        // Elements per chunk come from buffer size divided by item size, capped at a nonzero
        // array size. A 4096-byte buffer with 2-byte items gives 2048, but a 100-element array
        // gets chunks of 100.
        int chunkSize = allocator.getBufferSize() / itemSize;
        if (chunkSize > this.size && this.size > 0) {
            chunkSize = (int) this.size;
        }
        this.chunkSize = chunkSize;
        int chunkCount = 0;
        // A size of 0 keeps the full chunk size, so resize can grow it, and yields no chunks.
        if (this.chunkSize > 0) {
            // Chunk count is size over chunk size, rounded up by adding the sign of the remainder:
            // 5000 elements in chunks of 2048 give 2 + 1 = 3 chunks.
            chunkCount = (int) ((this.size / this.chunkSize) + MathHelper.Sign(this.size % this.chunkSize));
        }
        this.chunks = new Chunk[chunkCount];
        // Every slot gets a Chunk object before the manager is created, since the manager receives
        // this array.
        for (int i = 0; i < chunkCount; i++) {
            this.chunks[i] = new Chunk();
        }
        this.chunkManager = BasicAllocator.create(type, allocator, this.chunks, this.chunkSize);
        this.chunkManager.initialize(defaultValue);
    }

    public final long getLength() {
        return this.size;
    }

    /**
     * Returns the manager's default value, not element data.
     */
    public final Object getData() {
        return this.chunkManager.getDefaultValue();
    }

    @Override
    public final void dispose() {
        // Releases the manager first, then drops each chunk's data reference.
        this.chunkManager.dispose();
        for (Chunk ch : this.chunks) {
            ch.setData(null);
        }
    }

    public final void clear() {
        // Unlike dispose, clear also clears each chunk's dirty flag. It calls MemoryHelper.collect
        // when the manager reports itself not valid afterwards.
        this.chunkManager.reset();
        for (Chunk ch : this.chunks) {
            ch.setData(null);
            ch.setDirty(false);
        }
        if (!this.chunkManager.isValid()) {
            MemoryHelper.collect();
        }
    }

    final void locate(long offset, int[] chunk, int[] positionInChunk) {
        // With a chunk size of 0, every offset maps to chunk 0, position 0.
        if (this.chunkSize == 0) {
            chunk[0] = 0;
            positionInChunk[0] = 0;
            return;
        }
        // Offset 5000 with chunks of 2048 gives chunk 2, position 904; results come back through
        // the one-element arrays.
        chunk[0] = (int) (offset / this.chunkSize);
        positionInChunk[0] = (int) (offset % this.chunkSize);
    }

    public final void resize(long newLength) {
        // Size is updated before the early return, so a resize that keeps the chunk count changes
        // only the length. With chunks of 2048 and 3 chunks, resizing to 6200 needs 4 chunks and
        // appends one, while resizing to 4096 needs 2 and drops the last.
        this.size = newLength;
        long chunkCount = (newLength / this.chunkSize) + MathHelper.Sign(newLength % this.chunkSize);
        if (chunkCount == this.chunks.length) {
            return;
        }
        int oldLength = this.chunks.length;
        // Arrays.copyOf keeps existing chunks in order, truncating when shrinking and padding with
        // null when growing; the loop then fills the padded slots with new chunks.
        this.chunks = Arrays.copyOf(this.chunks, (int) chunkCount);
        for (int i = oldLength; i < chunkCount; i++) {
            this.chunks[i] = new Chunk();
        }
        // The manager holds its own reference to the chunk array, so it must be given the new one.
        this.chunkManager.setChunks(this.chunks);
    }

    void checkIndex(long index) {
        // Valid indexes run from 0 to size - 1; typed subclasses call this before computing the
        // chunk and position.
        if (index < 0 || index >= this.size) {
            throw new ArgumentOutOfRangeException("itemIndex", "item index is out of range.");
        }
    }

    public static void copyRange(BufferedArray<?> source, long sourceStart, BufferedArray<?> destination, long destinationStart, long length) {
        // Source sections are null-safe and read a default for chunks with no data, while
        // destination sections prepare their chunks for writing.
        BufferIterable<ArraySection> srcSections = source.getSegments(sourceStart, length, true);
        BufferIterable<ArraySection> destSections = destination.getSegments(destinationStart, length, false);
        copyBlocks(srcSections, destSections);
    }

    public final void copyRangeTo(long sourceStart, Object destination, long destinationStart, long length) {
        BufferIterable<ArraySection> srcSections = getSegments(sourceStart, length, true);
        // The plain-array side is one section over the given object, which pairing splits to match
        // each chunk section.
        BufferIterable<ArraySection> destSections = wrapArray(destination, destinationStart, length);
        copyBlocks(srcSections, destSections);
    }

    public final void copyRangeFrom(long destinationStart, Object source, long sourceStart, long length) {
        BufferIterable<ArraySection> srcSections = wrapArray(source, sourceStart, length);
        BufferIterable<ArraySection> destSections = getSegments(destinationStart, length, false);
        copyBlocks(srcSections, destSections);
    }

    public final BufferIterable<ArraySection> getSegments(long arrayOffset, long arrayLength, boolean allowNull) {
        return new SectionIterator(this, arrayOffset, arrayLength, allowNull);
    }

    private static void copyBlocks(BufferIterable<ArraySection> sourceSegments, BufferIterable<ArraySection> destinationSegments) {
        Iterator<SectionPair> it = new SectionPairIterator(sourceSegments, destinationSegments).iterator();
        try {
            while (it.hasNext()) {
                SectionPair sectionPair = it.next();
                // Each piece is copied with the source section's lock object held, then the
                // destination's. Offsets and length are cast to int for Array2.copyElements.
                synchronized (sectionPair.first.getSource()) {
                    synchronized (sectionPair.second.getSource()) {
                        Array2.copyElements(sectionPair.first.getArray(), (int) sectionPair.first.offset, sectionPair.second.getArray(), (int) sectionPair.second.offset, (int) sectionPair.length);
                    }
                }
            }
        } finally {
            // The pair iterator is disposed even when a copy throws, and disposing it disposes
            // both section enumerators.
            if (TypeHelper.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    private static BufferIterable<ArraySection> wrapArray(Object source, long offset, long length) {
        // The list holds exactly one section covering length elements of source, starting at
        // offset.
        ObjectList<ArraySection> result = new ObjectList<>();
        result.add(new ObjectSection(source, offset, length));
        return result;
    }

    /** Pairs up source and destination sections, splitting them to equal lengths. */
    private static class SectionPairIterator implements BufferIterable<SectionPair>, Enumerator {
        private final Enumerator<ArraySection> destination;
        private boolean finished;
        private SectionPair current = null;
        private ArraySection sourceCurrent = null;
        private ArraySection destinationCurrent = null;
        private final Enumerator<ArraySection> source;

        public SectionPairIterator(BufferIterable<ArraySection> source, BufferIterable<ArraySection> destination) {
            this.finished = false;
            this.source = source.iterator();
            this.destination = destination.iterator();
        }

        public final SectionPair getCurrent() {
            if (this.finished) {
                throw new NoSuchElementException();
            }
            return this.current;
        }

        @Override
        public Enumerator<SectionPair> iterator() {
            return this;
        }

        /**
         * hasNext does the advancing, and next only returns the pair it built. Each next must
         * therefore follow one hasNext, because a second hasNext without a next moves on to the
         * following pair.
         */
        @Override
        public final boolean hasNext() {
            // Only the first call takes a section from both sides; later calls keep slicing the
            // leftovers and fetch a new section only for a side that has run down to zero.
            if (this.current == null) {
                if (!this.source.hasNext() || !this.destination.hasNext()) {
                    this.finished = true;
                    return false;
                }
                this.sourceCurrent = this.source.next();
                this.destinationCurrent = this.destination.next();
            }
            if (this.sourceCurrent == null || this.destinationCurrent == null) {
                this.finished = true;
                return false;
            }
            // Copying 150 elements that start 100 before a chunk end gives source sections of 100
            // and 50 against one destination section of 150. The first pair is 100 long, leaving 0
            // and 50, so the source side fetches its 50 and the second pair is 50.
            if (this.sourceCurrent.length <= 0) {
                // When either side has no more sections, iteration ends even if the other side
                // still has elements.
                if (!this.source.hasNext()) {
                    this.sourceCurrent = null;
                    this.finished = true;
                    return false;
                }
                this.sourceCurrent = this.source.next();
            }
            if (this.destinationCurrent.length <= 0) {
                if (!this.destination.hasNext()) {
                    this.destinationCurrent = null;
                    this.finished = true;
                    return false;
                }
                this.destinationCurrent = this.destination.next();
            }
            // The pair takes the shorter of the two lengths, and both leftovers move past it.
            long requestedSize = MathHelper.Min(this.sourceCurrent.length, this.destinationCurrent.length);
            this.current = new SectionPair(this.sourceCurrent.sliceLength(requestedSize), this.destinationCurrent.sliceLength(requestedSize), requestedSize);
            this.sourceCurrent = this.sourceCurrent.sliceFrom(requestedSize);
            this.destinationCurrent = this.destinationCurrent.sliceFrom(requestedSize);
            return true;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void reset() {
            // Both section enumerators are reset and the pair is forgotten, so the next hasNext
            // starts again from the first sections.
            this.source.reset();
            this.destination.reset();
            this.current = null;
        }

        @Override
        public final void dispose() {
            this.source.dispose();
            this.destination.dispose();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /** Enumerates a range of the buffered array as one section per chunk. */
    private static class SectionIterator implements BufferIterable<ArraySection>, Enumerator {
        private int firstChunk;
        private int firstOffset;
        private final ArrayHandle handle;
        private int chunkIndex;
        private int positionInChunk;
        private ArraySection current;
        private final boolean nullSafe;
        // Number of elements still to be enumerated
        private long offset;
        private final long totalLength;

        /**
         * The start offset is turned into a first chunk and position once; reset restores them
         * with the full length, so the iterator can be walked again.
         */
        public SectionIterator(BufferedArray<?> array, long arrayOffset, long arrayLength, boolean allowNull) {
            this.firstChunk = 0;
            this.firstOffset = 0;
            int[] tmpChunk = {this.firstChunk};
            int[] tmpOffset = {this.firstOffset};
            array.locate(arrayOffset, tmpChunk, tmpOffset);
            this.firstChunk = tmpChunk[0];
            this.firstOffset = tmpOffset[0];
            this.totalLength = arrayLength;
            this.nullSafe = allowNull;
            this.handle = new ArrayHandle(array);
            reset();
        }

        public final ArraySection getCurrent() {
            // Throws once hasNext has returned false, since that clears current.
            if (this.current == null) {
                throw new NoSuchElementException();
            }
            return this.current;
        }

        @Override
        public final Enumerator<ArraySection> iterator() {
            return this;
        }

        @Override
        public final boolean hasNext() {
            // Each call yields one section from the current position to the end of the chunk or of
            // the range, whichever comes first. With chunks of 2048, start 3000 and length 2000,
            // the first section is chunk 1 from position 952 for 1096 elements. The second is
            // chunk 2 from 0 for 904, leaving 0.
            if (this.offset <= 0) {
                this.current = null;
                return false;
            }
            long internalLength = (int) MathHelper.Min(this.offset, (long) this.handle.array.chunkSize - this.positionInChunk);
            // allowNull only chooses the section type; each section fetches and prepares its chunk
            // when its array is requested.
            if (this.nullSafe) {
                this.current = new NullSafeSection(this.handle, this.chunkIndex, this.positionInChunk, internalLength);
            } else {
                this.current = new ValueSection(this.handle, this.chunkIndex, this.positionInChunk, internalLength);
            }
            this.chunkIndex++;
            this.positionInChunk = 0;
            this.offset -= internalLength;
            return true;
        }

        @Override
        public final void reset() {
            this.offset = this.totalLength;
            this.chunkIndex = this.firstChunk;
            this.positionInChunk = this.firstOffset;
            this.current = null;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }
}
