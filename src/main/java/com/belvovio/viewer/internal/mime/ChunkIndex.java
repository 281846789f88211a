/*
 * Stores a byte payload in ImageStorage as a two-level tree: this index lists BlockChain blocks,
 * each block lists up to 1021 chunk offsets, and each chunk holds at most 8176 bytes. fromBytes
 * splits a whole payload into chunks and blocks, open appends one chunk to a block with room or to
 * a new block, and openWithOffset rewrites an existing chunk through the block that lists its
 * offset. Each change stores the index again at a new location and swaps its record, through the
 * parent when one is given and directly otherwise. Verification, hashing, collection and chunk
 * counting walk the child blocks in list order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.mime.runtime.ops.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.collections.generic.GenericList;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.mime.system.exceptions.InvalidOperationException;

class ChunkIndex extends CipherBase
{
    /**
     * Number of blocks; fromBytes sets it to the child count and open adds one for each new block
     * it creates.
     */
    private int blockCount;
    /**
     * Sum of payload bytes over all blocks; updates mask it to its low 32 bits, treating it as an
     * unsigned value.
     */
    private long totalSize;
    /**
     * Offsets of the child blocks in order; offsetFor maps a global chunk position by assuming
     * each earlier block covers 1021 positions.
     */
    private ItemList<Offset> children = new ItemList<Offset>();
    private final byte typeFirst = 0x01;
    /**
     * Type byte passed with every chunk and block record this class writes.
     */
    private final byte typeSecond = 0x02;

    public final ItemList<Offset> getChildren()
    {
        return children;
    }
    
    public final byte getTypeFirst()
    {
        return typeFirst;
    }
    
    public final byte getTypeSecond()
    {
        return typeSecond;
    }
    
    public final int getBlockCount()
    {
        return blockCount;
    }
    public final void setBlockCount(int value)
    {
        blockCount = value;
    }
    public final long getTotalSize()
    {
        return totalSize;
    }
    public final void setTotalSize(long value)
    {
        totalSize = value;
    }
    
    @Override
    public int getSize()
    {
        // Eight bytes per child plus one more slot, so three blocks give 8 * 4 = 32.
        return 8 * (getChildren().size() + 1);
    }
    
    @Override
    public int getAlignment()
    {
        return 2;
    }
    
    /**
     * Replaces the payload of the chunk at offset and returns the index's new location, or null
     * when no block lists that offset.
     */
    @Override
    ChunkRef openWithOffset(PackedValue parent, Offset offset, byte[] data, ImageStorage context) {
        // Null or empty payloads are rejected before anything is written.
        if ((data == null) || (data.length == 0))
        {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}),
                    EncodedStrings.decode(new byte[]{}));
        }
        
        // Same limit as the chunk size fromBytes uses, so a rewritten chunk never outgrows one
        // chunk.
        if (data.length > 8176)
        {
            throw new InvalidOperationException("The data of block cannot be exceeds 8176 bytes in size");
        }
        
        // Loads each block in turn and compares aligned values; the first block that lists the
        // offset handles the write and the search ends there.
        for (int i = 0; i < children.size(); i++)
        {
            BlockChain list = (BlockChain) context.load(children.get_Item(i));
            long oldLength = list.getLength4();
            for (Offset item : list.getItems())
            {
                if (item.getAlignedValue() == offset.getAlignedValue())
                {
                    ChunkRef chunkData = list.openWithOffset(null, offset, data, context);
                    // Adjusts the total by the block's length change, reading the length again
                    // after the rewrite; with a total of 20000 and a block going from 8176 to 8000
                    // bytes, the result is 19824.
                    totalSize = (totalSize & 0xFFFFFFFFL) - (oldLength & 0xFFFFFFFFL) + (list.getLength4() & 0xFFFFFFFFL);
                    // The block was stored again elsewhere, so its child entry must point at the
                    // new target.
                    children.set_Item(i, chunkData.getTarget());
                    // The old record is read before this index is stored, so its right sibling
                    // carries over into the new record.
                    RecordSource2 oldRecord = context.recordAt(getContext().getRootOffset());
                    ChunkRef newLocation = context.store(this);
                    // The record takes the index size truncated to 16 bits.
                    RecordSource2 newRecord = new RecordSource2(newLocation, ((int) getSize() & 0xFFFF), oldRecord.getRightSibling());
                    // With a parent the new record is swapped in through it; without one the old
                    // record is replaced directly.
                    if (parent != null)
                    {
                        context.replace(parent, newRecord);
                    }
                    else
                    {
                        context.replaceRecord(oldRecord, newRecord);
                    }
                    return newLocation;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Appends data as one new chunk and returns the index's new location.
     */
    @Override
    ChunkRef open(PackedValue parent, byte[] data, ImageStorage context) {
        // Null or empty payloads are rejected before anything is written.
        if ((data == null) || (data.length == 0))
        {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}),
                    EncodedStrings.decode(new byte[]{}));
        }
        
        if (data.length > 8176)
        {
            throw new InvalidOperationException("The data of block cannot be exceeds 8176 bytes in size");
        }
        
        // The chunk and its record are written first, so that its target can be listed in a block.
        ChunkRef chunkLocation = context.writeChunk(data, true);
        context.writeRecord(new RecordSource2(chunkLocation, SystemArray.wrap(data).getLength(), typeSecond));
        // Yields a block holding fewer than 1021 chunks, or null when every block is full.
        BlockChain block = findWritableBlock(context);
        if (block != null)
        {
            block.getItems().addItem(chunkLocation.getTarget());
            block.setCount(block.getCount() + 1);
            block.setLength(block.getLength4() + SystemArray.wrap(data).getLength());
            // The block's record is looked up before the block is stored, because store gives a
            // new location and the old record is needed both for the replacement and to find the
            // matching child entry.
            RecordSource2 blockReference = context.recordAt(block.getContext().getRootOffset());
            ChunkRef newBlockLocation = context.store(block);
            context.replaceRecord(blockReference, new RecordSource2(newBlockLocation, block.getSize(), typeSecond));
            // Every child entry that still points at the block's old target is redirected to its
            // new one.
            for (int i = 0; i < children.size(); i++)
            {
                if (children.get_Item(i).getAlignedValue() == blockReference.getLocation().getTarget().getAlignedValue())
                {
                    children.set_Item(i, newBlockLocation.getTarget());
                }
            }
            
            setTotalSize(getTotalSize() + SystemArray.wrap(data).getLength());
            RecordSource2 oldRecord = context.recordAt(getContext().getRootOffset());
            ChunkRef newLocation = context.store(this);
            RecordSource2 record = new RecordSource2(newLocation, ((int) getSize())&0xFFFF, oldRecord.getRightSibling());
            if (parent != null)
            {
                context.replace(parent, record);
            }
            else
            {
                context.replaceRecord(oldRecord, record);
            }
            return newLocation;
        }
        else
        {
            // 0x40 caps the index at 64 blocks, so a full index whose blocks are all full cannot
            // take more data.
            if (getChildren().size() == 0x40)
            {
                throw new InvalidOperationException(EncodedStrings.decode(new byte[]{}));
            }
            
            // A fresh block starts with just this chunk, a count of 1 and a length equal to the
            // data length.
            block = new BlockChain();
            block.setCount(1);
            block.setLength(SystemArray.wrap(data).getLength());
            block.getItems().addItem(chunkLocation.getTarget());
            ChunkRef newBlockLocation = context.store(block);
            context.writeRecord(new RecordSource2(newBlockLocation, block.getSize(), typeSecond));
            setBlockCount(getBlockCount() + 1);
            setTotalSize((getTotalSize() & 0xFFFFFFFFL) + SystemArray.wrap(data).getLength());
            getChildren().addItem(newBlockLocation.getTarget());
            RecordSource2 oldRecord = context.recordAt(getContext().getRootOffset());
            ChunkRef newLocation = context.store(this);
            RecordSource2 record = new RecordSource2(newLocation, ((int) getSize())&0xFFFF, oldRecord.getRightSibling());
            if (parent != null)
            {
                context.replace(parent, record);
            }
            else
            {
                context.replaceRecord(oldRecord, record);
            }
            return newLocation;
        }
    }

    /**
     * Descends only when the stored record for this index matches its link kind and mode;
     * otherwise it returns without checking any children.
     */
    @Override
    public void verify(ImageStorage storage) {
        Preconditions.requireNonNull(storage, EncodedStrings.decode(new byte[]{}));
        RecordSource2 location = storage.recordAt(getContext().getRootOffset());
        if (storage.matches(location, getContext().getLinkKind(), getMode()))
        {
            for (Offset offset : getChildren())
            {
                storage.load(offset).verify(storage);
            }
        }
    }
    
    /**
     * Example: 20000 bytes become chunks of 8176, 8176 and 3648 bytes in one block, and the index
     * gets one child and a total size of 20000. Empty data skips the loop and yields an index with
     * no children.
     */
    static ChunkRef fromBytes(byte[] data, ImageStorage context) {
        ChunkIndex index = new ChunkIndex();
        byte[] chunkData = new byte[8176]; // maximum payload of one data chunk
        index.setTotalSize(SystemArray.wrap(data).getLength());
        BlockChain block = new BlockChain();
        int offset = 0;
        int blockLength = 0;
        while (offset < data.length)
        {
            // Only the last chunk can be shorter, so the buffer shrinks to the remaining length
            // once.
            if (data.length - offset < chunkData.length)
            {
                chunkData = new byte[data.length - offset];
            }

            ArrayCopy.copy(SystemArray.wrap(data), offset, SystemArray.wrap(chunkData), 0, chunkData.length);
            offset += chunkData.length;
            blockLength += chunkData.length;
            ChunkRef chunkLocation = context.writeChunk(chunkData, true);
            context.writeRecord(new RecordSource2(chunkLocation, SystemArray.wrap(chunkData).getLength(), index.typeSecond));
            block.getItems().addItem(chunkLocation.getTarget());
            // a block is closed when it holds 1021 chunk references or the data ends
            if (block.getItems().size() == 1021 || offset == data.length)
            {
                // Count and length cover only this block; one full block holds 1021 * 8176 =
                // 8347696 bytes.
                block.setCount(block.getItems().size());
                block.setLength(blockLength);
                ChunkRef blockLocation = context.store(block);
                context.writeRecord(new RecordSource2(blockLocation, block.getSize(), index.typeSecond));
                index.getChildren().addItem(blockLocation.getTarget());
                blockLength = 0;
                // When the data ends exactly at a block boundary, no empty block is started.
                if (offset != data.length)
                {
                    block = new BlockChain();
                }
            }
        }
        
        index.setBlockCount(index.getChildren().size());
        ChunkRef indexLocation = context.store(index);
        context.writeRecord(new RecordSource2(indexLocation, index.getSize(), index.typeSecond));
        return indexLocation;
    }
    
    /**
     * Sums the chunk counts of all blocks, masking both the running total and each count to 16
     * bits.
     */
    @Override
    int blockSize(ImageStorage context) {
        int count = 0;
        for (Offset location : getChildren())
        {
            BlockChain block = ((BlockChain) context.load(location));
            count = (count & 0xFFFF) + (block.getCount() & 0xFFFF);
        }
        
        return count;
    }
    
    /**
     * Hashes are concatenated in child order, so reordering the children changes the result.
     */
    @Override
    public byte[] computeHash(ImageStorage context) {
        GenericList<byte[]> chunks = new ItemList<byte[]>();
        for (Offset location : this.getChildren())
        {
            byte[] chunk = context.load(location).computeHash(context);
            chunks.addItem(chunk);
        }
        
        return ByteUtils.concatChunks(chunks);
    }
    
    @Override
    public void collect(final PackedValue container, final ImageStorage context, final GenericList<Offset> list) {
        for (Offset location : this.getChildren())
        {
            context.load(location).collect(container, context, list);
        }
    }

    /**
     * Example: index 2500 drops to 1479 after the first block and to 458 after the second, so item
     * 458 of the third block is returned. Offset.zero() is returned when the index runs past the
     * last block.
     */
    @Override
    Offset offsetFor(int globalIndex, ImageStorage context) {
        int relativeIndex = globalIndex;
        for (Offset blockOffset : this.getChildren())
        {
            if (relativeIndex < 1021)
            {
                BlockChain block = TypeHelper.cast(context.load(blockOffset.copy()), BlockChain.class);
                // If the cast yields null, the block is skipped, but its 1021 positions are still
                // subtracted.
                if (block != null)
                {
                    return block.getItems().get_Item(relativeIndex);
                }
            }

            relativeIndex -= 1021;
        }
        
        return Offset.zero();
    }

    /**
     * The last block is checked first; if it is full, every block is scanned from the first, and
     * null is returned when all of them hold 1021 chunks.
     */
    private BlockChain findWritableBlock(ImageStorage context) {
        BlockChain lastBlock = (BlockChain) context.load(getChildren().get_Item(getChildren().size() - 1));
        if (lastBlock.getItems().size() < 1021)
        {
            // check last block
            return lastBlock;

        }
        else
        {
            for (Offset offset : getChildren())
            {
                BlockChain block = (BlockChain) context.load(offset);
                if (block.getItems().size() < 1021)
                {
                    return block;

                }
            }

            return null;
        }
    }
}
