/*
 * Stores a byte payload as a chain node: a list of offsets to data blocks of at most 8176 bytes
 * each, plus an unsigned 32-bit total length and a block count. createChain splits a whole payload
 * into blocks and writes them and the node in one batch. open appends one block, but once the list
 * holds 1021 offsets it starts a second chain and writes a ChunkIndex over both instead.
 * openWithOffset swaps the block at a given offset. Each change rewrites the node through
 * storage.writeNode, then either updates the parent or replaces the node's own record, so the
 * stored copy follows the in-memory one.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.common.collections.generic.GenericList;
import com.belvovio.viewer.internal.mime.common.collections.generic.ItemList;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.common.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;

class BlockChain extends CipherBase
{
	
	/**
	 * Both flags are fixed at 1 and are only read through getFlagOne and getFlagTwo.
	 */
	private final byte flagOne = 1;
	private final byte flagTwo = 1;
	/**
	 * Offsets of the data blocks in payload order; readData joins the blocks in this order and
	 * offsetFor indexes into it.
	 */
	private ItemList<Offset> items = new ItemList<Offset>();
	
	public final ItemList<Offset> getItems()
	{
		return this.items;
	}
		
	/**
	 * Total payload bytes; every update masks it with 0xffffffffL, so it is handled as an unsigned
	 * 32-bit value.
	 */
	private long length;
	
	public final long getLength()
	{
		return this.length;
	}
	
	public final void setLength(long value)
	{
		this.length = value;
	}
	
	/**
	 * Number of blocks; open raises it with each appended block, and openWithOffset leaves it
	 * alone because it replaces a block rather than adding one.
	 */
	private int count;
	
	public final int getCount()
	{
		return count;
	}
	
	public final void setCount(int value)
	{
		this.count = value;
	}
	
	public final byte getFlagOne()
	{
		return flagOne;
	}
	
	public final byte getFlagTwo()
	{
		return flagTwo;
	}
	
	@Override
	public int getByteSize()
	{		
		// Eight bytes per offset plus one more eight-byte slot: 3 items give 32 bytes, and the
		// 1021-item limit in open gives 8*1022 = 8176, the same cap as a data block.
		return 8*(getItems().size()+1);
	}
	
	@Override
	public int getLevel()
	{
		return 1;
	}
	
	@Override
	ChunkRef openWithOffset(PackedValue parent, Offset offset, byte[] data, TextChunk storage)
	{
		if (data == null || data.length == 0)
			throw new ArgumentNullException2(XorStrings.decode(new byte[] {}),
					XorStrings.decode(new byte[] {}));
		if (data.length > 8176)
			throw new InvalidOperationException2("The data of block cannot be exceeds 8176 bytes in size");
		
		// The new block is written first, then the record of the block being replaced is found so
		// that the replacement can keep its right sibling.
		ChunkRef chunkRef = storage.writeBlock(data, true);	
		
		RecordSource2 small = storage.findRecord(offset);
		
		RecordSource2 recordSource = new RecordSource2(chunkRef, SystemArray.wrap(data).getLength(), small.getRightSibling());		
		storage.replaceRecord(small, recordSource);			
		
		// Adjusts the total by the difference in the low 16 bits of getLeftSibling between the old
		// and new records: with length 10000, old 500 and new 800, the result is 10300.
		length = (length & 0xffffffffL) - (small.getLeftSibling() & 0xFFFF) + (recordSource.getLeftSibling() & 0xFFFF);
				
		// Every entry equal to the replaced offset is redirected, so duplicate offsets all move to
		// the new block.
		for (int i = 0; i < getItems().size(); i++)
		{
			if (getItems().get_Item(i).getAlignedValue() == offset.getAlignedValue())
				getItems().set_Item(i, chunkRef.getTarget());
		}
		
		
		// The node's current record is looked up so that its right sibling carries over to the
		// record for the rewritten node.
		RecordSource2 parentRecordSource = storage.findRecord(getContext().getOffset());
		
		chunkRef = storage.writeNode(this);
		
		recordSource = new RecordSource2(chunkRef, getByteSize(), parentRecordSource.getRightSibling());		
		// With a parent, the parent is updated to the new record; without one, the node's own
		// record is replaced.
		if (parent != null)
			storage.updateParent(parent, recordSource);
		else storage.replaceRecord(parentRecordSource, recordSource);
		// Returns the reference of the rewritten node, not of the new data block.
		return chunkRef;
	}	
	
	@Override
	ChunkRef open(PackedValue parent, byte[] data, TextChunk storage)
	{
		if (data == null || data.length == 0)
			throw new ArgumentNullException2(XorStrings.decode(new byte[] {}),
					XorStrings.decode(new byte[] {}));
		if (data.length > 8176)
			throw new InvalidOperationException2("The data of block cannot be exceeds 8176 bytes in size");
				
		// The data block is written and registered before the branch, so it is in storage
		// whichever path follows.
		ChunkRef chunkRef = storage.writeBlock(data, true);
		RecordSource2 recordSource = new RecordSource2(chunkRef, SystemArray.wrap(data).getLength(), 2);
		storage.addRecord(recordSource);			
		
		// the chain is full: start a new chain and put both under an index
		if (getItems().size() == 1021)
		{
			// The new chain starts with only the incoming block, so its count is 1 and its length
			// is that block's size.
			BlockChain item = new BlockChain();
			item.setCount(1);
			item.setLength(SystemArray.wrap(data).getLength());
			item.getItems().addItem(chunkRef.getTarget());
			ChunkRef childRef = storage.writeNode(item);		
			recordSource = new RecordSource2(childRef, item.getByteSize(), 2);
			storage.addRecord(recordSource);
	
			// create chunk index
			ChunkIndex index = new ChunkIndex();
			index.setBlockCount(2);
			// If this chain holds 1021 full blocks (8,347,696 bytes) and the new block is 100
			// bytes, the index total is 8,347,796; this chain's own items, count and length stay
			// unchanged.
			index.setTotalSize((getLength() & 0xffffffffL) + SystemArray.wrap(data).getLength());
			// Children are listed in payload order: the existing chain first, then the new one.
			index.getChildren().addItem(getContext().getOffset());
			index.getChildren().addItem(childRef.getTarget());
			
			RecordSource2 item2 = storage.findRecord(getContext().getOffset());		
			chunkRef = storage.writeNode(index);			
			item2 = new RecordSource2(chunkRef, index.getByteSize() & 0xFFFF, item2.getRightSibling());
			
			// The index record is added rather than swapped for this chain's record, either under
			// the parent or at top level.
			if (parent != null)
				storage.addToParent(parent, item2);
			else storage.addRecord(item2);
			return chunkRef;
		}
		else
		{
			// Below the limit, the block is appended and count and length grow with it; for
			// example, length 5000 plus a 300-byte block gives 5300.
			getItems().addItem(chunkRef.getTarget());
			count++;			
			length = (length & 0xffffffffL) + (SystemArray.wrap(data).getLength() & 0xffffffffL);			
			RecordSource2 item = storage.findRecord(getContext().getOffset());		
			chunkRef = storage.writeNode(this);
			RecordSource2 updated = new RecordSource2(chunkRef, getByteSize() & 0xFFFF, item.getRightSibling());
			if (parent != null) 
				storage.updateParent(parent, updated);
			else storage.replaceRecord(item, updated);
			return chunkRef;
		}
	}
	
	@Override
	public void release(TextChunk storage)
	{
		Preconditions.requireNonNull(storage, XorStrings.decode(new byte[] {}));
		
		// Data blocks are deleted only when releaseRecord returns true for this node's record,
		// owner and flags.
		if (storage.releaseRecord(storage.findRecord(getContext().getOffset()), getContext().getOwner(), getFlags()))
		{
			for (Offset item : getItems())
				storage.deleteBlock(item);
		}
	}
 
	static ChunkRef createChain(byte[] data, TextChunk storage)
	{
		// Each piece is at most 8176 bytes; the buffer is reallocated only for the final, shorter
		// remainder.
		byte[] buffer = new byte[8176];
		
		int pointer = 0;
		BlockChain chain = new BlockChain();
		GenericList<RecordSource2> store = new ItemList<RecordSource2>();
		ChunkRef chunkRef = null;
		
		// For 20000 bytes the loop writes pieces of 8176, 8176 and 3648 bytes; empty data writes
		// no blocks and yields a chain of zero items whose node size is 8.
		while (pointer < data.length)
		{
			if (data.length - pointer < buffer.length)
				buffer = new byte[data.length - pointer];
			
			ArrayCopy.copy(SystemArray.wrap(data), pointer
					, SystemArray.wrap(buffer), 0, buffer.length);	
			
			pointer += buffer.length;
			chunkRef = storage.writeBlock(buffer, true);			
			// Records are gathered here and added in a single addRecords call after the node is
			// written, data blocks first and the node last.
			store.addItem(new RecordSource2(chunkRef, SystemArray.wrap(buffer).getLength(), 2));
			chain.getItems().addItem(chunkRef.getTarget());
		}

		chain.setCount(chain.getItems().size());
		chain.setLength(SystemArray.wrap(data).getLength());
		chunkRef = storage.writeNode(chain);		
		store.addItem(new RecordSource2(chunkRef, chain.getByteSize(), 2));		
		storage.addRecords(store);
		
		return chunkRef;
	}
	
	@Override
	int blockSize(TextChunk storage)
	{
		// Returns the stored count without consulting storage.
		return getCount();
	}
	
	@Override
	public byte[] readData(TextChunk storage)
	{
		// Each offset is read as a ByteArrayBlock, and the pieces are joined in list order.
		GenericList<byte[]> result = new ItemList<byte[]>();
		for (Offset item :getItems())
			result.addItem(((ByteArrayBlock)storage.readBlock(item)).getData());
		
		return ByteUtils.concatChunks(result);
	}
	
	@Override
	public void collectOffsets(PackedValue parent, TextChunk storage, GenericList<Offset> store)
	{
		// The parent and storage are not used: the chain's offsets are appended to store as they
		// are.
		for (Offset item : getItems())
			store.addItem(item);
	}
	
	@Override
	Offset offsetFor(int blockNumber, TextChunk storage)
	{
		// blockNumber is a zero-based position in the offset list.
		return getItems().get_Item(blockNumber);
	}
}
