/*
 * Wraps a raw byte array as a single storage block with zero overhead and one offset, taken from
 * its context position. open and openWithOffset store new content, limited to 1–8176 bytes, into
 * an ImageStorage: they allocate a chunk, wrap it in a CompoundEntry, and link that entry into
 * storage. Only openWithOffset replaces the held data and rebuilds the context from the new chunk.
 * open instead records a two-part BlockChain of the old position and the new chunk.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.components.mail.mime.system.collections.generic.ItemCollector;
import com.belvovio.viewer.internal.components.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.mail.mime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.components.mail.mime.system.exceptions.InvalidOperationException2;

/**
 * A simple data block
 */
class ByteArrayBlock extends CipherBase {
    private byte[] data;

    public ByteArrayBlock(byte[] data, int mode, Settings settings) {
        this.data = data;
        setMode(mode);
        setContext(settings);
    }

    /**
     * @return The raw data represented by the block
     */
    public final byte[] getData() {
        return data;
    }

    @Override
    public int size() {
        return getData().length;
    }

    @Override
    public int overhead() {
        return 0;
    }

    @Override
    ChunkRef openWithOffset(PackedValue packedRef, Offset offset, byte[] content, ImageStorage storage) {
        // Null and empty content are both rejected before any storage allocation happens.
        if (content == null || content.length == 0) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }

        // Exactly 8176 bytes is allowed; 8177 throws. Since the limit fits in 16 bits, the &
        // 0xFFFF masks below leave the length unchanged.
        if (content.length > 8176) {
            throw new InvalidOperationException2("The data of block cannot be exceeds 8176 bytes in size");
        }

        ChunkRef newChunk = storage.allocate(content, true);

        CompoundEntry entryRef = storage.entryAt(getContext().getPosition());
        // The new entry takes over the right sibling of the entry at the current context position.
        CompoundEntry newNode = new CompoundEntry(newChunk, content.length & 0xFFFF, entryRef.getRightSibling());
        // With a packed reference the node is linked to that reference; otherwise it is linked
        // after the entry at the current position.
        if (packedRef != null) {
            storage.linkEntry(packedRef, newNode);
        } else {
            storage.linkEntries(entryRef, newNode);
        }

        data = content;
        // The context is rebuilt from the new length, a value folded from the chunk's offset and
        // target, a hash of the new data, and the chunk target, so later size and offset calls
        // reflect the new content.
        setContext(new Settings(content.length & 0xFFFF, PropertySetHelper.xorFold(newChunk.getOffset(), newChunk.getTarget()), PropertySetHelper.hashToLong(data), newChunk.getTarget()));
        return newChunk;
    }

    @Override
    ChunkRef open(PackedValue packedRef, byte[] content, ImageStorage storage) {
        if (content == null || content.length == 0) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }

        if (content.length > 8176) {
            throw new InvalidOperationException2("The data of block cannot be exceeds 8176 bytes in size");
        }

        ChunkRef block = storage.allocate(content, true);

        // This path leaves data and context untouched; the result is described by the chain built
        // next.
        CompoundEntry entry = new CompoundEntry(block, content.length & 0xFFFF, 2);
        storage.appendEntry(entry);

        BlockChain blockChain = new BlockChain();
        blockChain.setCount(2);
        // Chain length is the previous id's low 16 bits plus the new content length, e.g. id 100
        // and 50 new bytes give 150.
        blockChain.setLength((getContext().getId() & 0xFFFF) + SystemArray.wrap(content).getLength());
        // The chain lists the existing block position first and the newly allocated block second,
        // matching the count of 2.
        blockChain.getItems().addItem(getContext().getPosition());
        blockChain.getItems().addItem(block.getTarget());

        CompoundEntry entryRef = storage.entryAt(getContext().getPosition());
        ChunkRef newChunk = storage.storeChain(blockChain);
        // The chain entry copies its right sibling from the entry at the current position, as
        // openWithOffset does for its node.
        CompoundEntry newNode = new CompoundEntry(newChunk, blockChain.length() & 0xFFFF, entryRef.getRightSibling());
        if (packedRef != null) {
            storage.insertEntry(packedRef, newNode);
        } else {
            storage.appendEntry(newNode);
        }

        return newChunk;
    }

    @Override
    public void writeTo(ImageStorage storage) {
        storage.addSegment(storage.entryAt(getContext().getPosition()), getContext().getId(), getMode());
    }

    @Override
    int blockSize(ImageStorage storage) {
        return 1;
    }

    @Override
    public byte[] toBytes(ImageStorage storage) {
        return getData();
    }

    @Override
    public void collectOffsets(PackedValue packedRef, ImageStorage storage, ItemCollector<Offset> items) {
        items.addItem(getContext().getPosition());
    }

    @Override
    Offset offsetFor(int index, ImageStorage storage) {
        // A single-block object has only index 0; any other index throws with the index as
        // invariant-culture text.
        if (index != 0) {
            throw new ArgumentOutOfRangeException2(Int32.toStringWithProvider(index, CultureInfo2.getInvariantCulture()), XorStrings.decode(new byte[]{}));
        }

        return getContext().getPosition();
    }

    /**
     * Gives the clone its own copy of the bytes while passing along the same mode and context
     * object.
     */
    final ByteArrayBlock cloneBlock() {
        byte[] newData = new byte[data.length];
        SystemArray.copy(SystemArray.wrap(data), SystemArray.wrap(newData), data.length);
        return new ByteArrayBlock(newData, this.getMode(), this.getContext());
    }
}
