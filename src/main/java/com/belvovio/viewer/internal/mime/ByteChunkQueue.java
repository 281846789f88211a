/*
 * Buffers a byte stream in a singly linked list of chunks, reading from the head and writing at
 * the tail. A writer calls reserve to get an array and a start index with room for the requested
 * size. It fills that space and then calls commit with the number of bytes it actually wrote,
 * which advances both the tail chunk and count. A reader drains bytes with read, or looks at the
 * head chunk's filled bytes with peekChunk and then drops them with skip. A chunk whose bytes are
 * all consumed is unlinked and pushed onto a free list, and appendChunk takes from that list
 * before it allocates a new chunk.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

/**
 * A queue of byte chunks.
 */
class ByteChunkQueue {

    /**
     * Oldest chunk, where read, peekChunk and skip take bytes; null when the queue holds no
     * chunks.
     */
    private ByteChunkQueue.Chunk headChunk;
    /**
     * Chunk that reserve and commit write into; it is null exactly when headChunk is null.
     */
    private ByteChunkQueue.Chunk tailChunk;
    /**
     * Stack of emptied chunks linked through nextChunk, reused by appendChunk before any new
     * allocation.
     */
    private ByteChunkQueue.Chunk freeChunks;
    /**
     * Total committed bytes not yet read or skipped, across all chunks; size returns it.
     */
    private int count;

    /**
     * Links a chunk after the tail, taking one from the free list when there is one. A reused
     * chunk keeps its old array whatever minAllocSize is, so reserve relies on reserveIn to grow
     * an empty chunk that is too small.
     */
    private void appendChunk(int minAllocSize) {
        Chunk chunk;
        if (this.freeChunks != null) {
            chunk = this.freeChunks;
            this.freeChunks = this.freeChunks.getNextChunk();
            // Detaches the reused chunk from the rest of the free list; without this the tail
            // would still point into free chunks.
            chunk.setNextChunk(null);
        } else {
            chunk = new Chunk(minAllocSize);
        }
        if (this.tailChunk != null) {
            this.tailChunk.setNextChunk(chunk);
        } else {
            this.headChunk = chunk;
        }
        this.tailChunk = chunk;
    }

    /**
     * Must follow reserve, because the bytes are counted in the tail chunk, which is the one
     * reserve handed out, including a chunk that reserve just appended. The count is added as
     * given and is not checked against the reserved room.
     */
    public final void commit(int byteCount) {
        this.tailChunk.commit(byteCount);
        this.count += byteCount;
    }

    /**
     * Sets buf[0] and start[0] to the place to write. When there is no tail, or reserveIn cannot
     * make room, a chunk is appended and the second reserveIn succeeds. That holds because a new
     * chunk has at least twice suggestedSize, and a reused empty chunk is reallocated when it is
     * shorter than suggestedSize.
     */
    public final void reserve(int suggestedSize, byte[][] buf, int[] start) {
        if (this.tailChunk == null || !this.tailChunk.reserveIn(suggestedSize, buf, start)) {
            appendChunk(suggestedSize);
            this.tailChunk.reserveIn(suggestedSize, buf, start);
        }
    }

    /**
     * Exposes the head chunk's own array, offset and filled length without consuming anything; use
     * skip afterwards to consume. A head chunk must exist.
     */
    public final void peekChunk(byte[][] buf, int[] start, int[] len) {
        this.headChunk.view(buf, start, len);
    }

    /**
     * Copies up to length bytes from the head onward and returns how many it copied, which is less
     * than length only when the queue ran out. Example: with chunks of 3 and 5 bytes, reading 6
     * copies 3 and frees the first chunk, then copies 3 of the 5, leaving 2 bytes and lowering
     * count by 6. A non-zero length needs a head chunk on entry.
     */
    public final int read(byte[] buffer, int start, int length) {
        int readBytes = 0;
        while (length != 0) {
            int read = this.headChunk.readInto(buffer, start, length);
            start += read;
            length -= read;
            readBytes += read;
            this.count -= read;
            // A fully drained head goes to the free list so a later reserve can reuse its array.
            if (this.headChunk.getCount() == 0) {
                ByteChunkQueue.Chunk head = this.headChunk;
                this.headChunk = this.headChunk.getNextChunk();
                if (this.headChunk == null) {
                    this.tailChunk = null;
                }
                head.setNextChunk(this.freeChunks);
                this.freeChunks = head;
            }
            if (length == 0) {
                break;
            }
            // Stops once no chunks remain, since readInto needs a head.
            if (this.headChunk == null)
                break;
        }
        return readBytes;
    }

    /**
     * Drops bytes from the head chunk only, because consume never moves on to the next chunk;
     * bytes must not exceed the filled length that peekChunk reports.
     */
    public final void skip(int bytes) {
        this.headChunk.consume(bytes);
        this.count -= bytes;
        if (this.headChunk.getCount() == 0) {
            ByteChunkQueue.Chunk head = this.headChunk;
            this.headChunk = this.headChunk.getNextChunk();
            if (this.headChunk == null) {
                this.tailChunk = null;
            }
            head.setNextChunk(this.freeChunks);
            this.freeChunks = head;
        }
    }

    /**
     * Empties every chunk and moves all of them onto the free list, keeping their arrays for
     * reuse.
     */
    public final void clear() {
        while (this.headChunk != null) {
            // Sets used to zero first so the chunk enters the free list empty, which is the state
            // reserveIn checks before resetting offset.
            this.headChunk.reset();
            ByteChunkQueue.Chunk head = this.headChunk;
            this.headChunk = this.headChunk.getNextChunk();
            if (this.headChunk == null) {
                this.tailChunk = null;
            }
            head.setNextChunk(this.freeChunks);
            this.freeChunks = head;
        }
        this.count = 0;
    }

    public final int size() {
        return this.count;
    }

    /**
     * One byte array with a filled window of used bytes starting at offset; bytes before offset
     * were already read, and bytes after the window are free for writing.
     */
    static class Chunk {

        private byte[] data;
        private int offset;
        private int used;        // count of filled bytes
        private ByteChunkQueue.Chunk nextChunk;

        public Chunk(int minAllocSize) {
            this.allocate(minAllocSize);
        }

        /**
         * Sizes the array to twice the request, at least 2048, rounded up to a multiple of 1024.
         * Example: 3000 becomes 6000, then 6144; 100 is raised to 2048 and gives 4096.
         */
        private void allocate(int minAllocSize) {
            if (minAllocSize < 2048) {
                minAllocSize = 2048;
            }
            this.data = new byte[(((2 * minAllocSize + 1024 - 1) / 1024) * 1024)];
        }

        public final void commit(int byteCount) {
            this.used += byteCount;
        }

        /**
         * Reserves room for {@code suggestedSize} bytes after the filled part,
         * moving small contents to the front of the buffer if that makes room.
         */
        public final boolean reserveIn(int suggestedSize, byte[][] buf, int[] start) {
            // An empty chunk restarts at index 0, and if its whole array is still too small it
            // gets a new array; no bytes are lost because none are held.
            if (this.used == 0) {
                this.offset = 0;
                if (this.data.length < suggestedSize) {
                    allocate(suggestedSize);
                }
            }
            // Enough room already follows the filled window.
            if (((this.data.length - (this.offset + this.used)) >= suggestedSize)) {
                buf[0] = this.data;
                start[0] = (this.offset + this.used);
                return true;
            } else if (this.used < 64 && ((this.data.length - this.used) >= suggestedSize)) {
                ArrayCopy.copy(
                        SystemArray.wrap(this.data),
                        this.offset,
                        SystemArray.wrap(this.data),
                        0,
                        this.used);
                this.offset = 0;
                buf[0] = this.data;
                start[0] = (this.offset + this.used);
                return true;
            } else {
                // Returning false tells reserve to append a chunk; the out-values are cleared so
                // the caller gets no stale position.
                buf[0] = null;
                start[0] = 0;
                return false;
            }
        }

        public final void view(byte[][] buf, int[] start, int[] len) {
            buf[0] = this.data;
            start[0] = this.offset;
            len[0] = this.used;
        }

        /**
         * Copies the smaller of size and used from the start of the window and then advances the
         * window, so a result below size means the chunk is now empty.
         */
        public final int readInto(byte[] dest, int off, int size) {
            int read = MathUtils.min(size, this.used);
            ArrayCopy.copy(
                    SystemArray.wrap(this.data),
                    this.offset,
                    SystemArray.wrap(dest),
                    off,
                    read);
            this.used -= read;
            this.offset += read;
            return read;
        }

        /**
         * No bounds check is made; callers keep size within used.
         */
        public final void consume(int size) {
            this.offset += size;
            this.used -= size;
        }

        public final void reset() {
            this.used = 0;
        }

        public final int getCount() {
            return this.used;
        }

        public final ByteChunkQueue.Chunk getNextChunk() {
            return this.nextChunk;
        }

        public final void setNextChunk(ByteChunkQueue.Chunk nextChunk) {
            this.nextChunk = nextChunk;
        }
    }
}
