package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

class SectionElement
{
	private final PackedValue source;
	private final ImageStorage provider;

	private Offset startRef;
	private int blockCount;
	private Block currentBlock;

	/**
	 * Sets up the object from storage
	 */
	SectionElement(PackedValue sourceRef, ImageStorage provider)
	{
		Guard.notNull(sourceRef, StringDecoder.decode(new byte[]{}));

		if ((sourceRef.getPacked() & 0xFFFFFFFFL) == 0L)
		{
			throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		Guard.notNull(provider, StringDecoder.decode(new byte[]{}));

		// init instance variable
		this.source = sourceRef;
		this.provider = provider;
		this.startRef = provider.getStartOffset(this.source);
		this.currentBlock = this.loadLastBlock();
	}

	/**
	 * A constructor taking a block
	 */
	SectionElement(byte[] block, ImageStorage provider)
	{
		if (block == null)
		{
			throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}
		if (provider == null)
		{
			throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}

		this.source = null;
		this.startRef = Offset.zero();
		this.provider = provider;
		this.blockCount = 1;
		this.currentBlock = this.parseBlock(block, this.startRef, 0);
	}

	/**
	 * Sets up the object from storage
	 */
	SectionElement(PackedValue source, Offset startref, ImageStorage provider)
	{
		if (provider == null)
		{
			throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}

		this.source = source;
		this.provider = provider;
		this.startRef = startref;
		this.currentBlock = this.loadLastBlock();
	}

	/**
	 * Sets up the new object with properties passed in arguments
	 */
	SectionElement(int typeId, ImageStorage provider)
	{
		if (provider == null)
		{
			throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}

		this.source = null;
		this.startRef = Offset.zero();
		this.provider = provider;
		this.blockCount = 0;
		this.currentBlock = this.createHeaderBlock(typeId);
		// append required header block records
		if (typeId == 0xBC)
		{
			this.appendTypeA();
		}
		else if (typeId == 0x7C)
		{
			this.appendTypeB();
		}
	}

	/**
	 * Storage reference this element was loaded from
	 */
	
	public final PackedValue getSource()
    {
        return source;
    }

	static class Block
	{
		private final ItemList<byte[]> blocks;
		private final int id;
		private final Offset ref;
		private BlockHeader header;
		private final RenderedDocument offsets;

		private int freeSpace;

		public Block(Offset ref, int id, BlockHeader header, RenderedDocument offsets, ItemList<byte[]> blocks)
		{
			this.header = header;
			this.offsets = offsets;
			this.blocks = blocks;
			this.id = id;
			this.ref = ref;
			this.updateFreeSpace();
		}

		public final int getId()
		{
			return id;
		}

		public final BlockHeader getHeader()
		{
			return header;
		}

		public final void setHeader(BlockHeader value)
		{
			header = value;
		}

		public final byte[] getBlock(CellRef ref)
		{
			return this.getBlockAt(ref.getRow());
		}

		public final void setBlock(CellRef ref, byte[] block)
		{
			this.setBlockAt(ref.getRow(), block);
		}

		public final byte[] getBlockAt(int index)
		{
			return blocks.get_Item(index - 1);
		}

		public final void setBlockAt(int index, byte[] value)
		{
			blocks.set_Item(index - 1, value);
		}

		public final void addBlock(byte[] value)
		{
			blocks.addItem(value);
		}

		public final Offset getRef()
		{
			return ref;
		}

		/**
		 * Appends a record to the block and updates the table of contents
		 * 
		 * @param data
		 *            the record to append
		 * @return the packed reference of the new record
		 */
		public final long appendData(byte[] data)
		{
			this.addBlock(data);
			this.offsets.grow();
			this.offsets.getOffsets()[this.offsets.getCount() & 0xffff] = (offsets.getOffsets()[(this.offsets.getCount() & 0xffff) - 1] & 0xFFFFFFFFL) + SystemArray.wrap(data).getLength();
			// update filling value
			this.header.setId((int)(this.offsets.getOffsets()[this.offsets.getCount() & 0xffff] & 0xFFFFFFFFL));
			this.updateFreeSpace();
			return new CellRef(this.blocks.size(), this.id).getPacked();
		}

		/**
		 * Replaces existing record at the position specified by a reference
		 * with <paramref name="block"/>
		 */
		public final void replaceBlock(CellRef reference, byte[] block)
		{
			this.setBlock(reference, block);
			int roll = this.header.getSize();

			this.offsets.getOffsets()[0] = roll & 0xFFFF;
			for (int x = 1; (x & 0xffff) <= (this.offsets.getCount() & 0xffff); x++)
			{
				roll = (roll & 0xffff) + (SystemArray.wrap(this.getBlockAt(x)).getLength() & 0xffff);
				this.offsets.getOffsets()[x & 0xffff] = roll & 0xffff;
			}
			// update filling value
			this.header.setId(roll);
			this.updateFreeSpace();
		}

		/**
		 * Determines whether there is a room for <paramref name="blockSize"/>
		 */
		public final boolean hasRoom(CellRef position, int blockSize)
		{
			return (8176 - (this.getUsedSize() - this.getBlock(position).length + blockSize)) >= 0;
		}

		/**
		 * Determines whether a <paramref name="blockSize"/> of
		 * bytes can have free space
		 */
		public final boolean hasSpaceFor(int blockSize)
		{
			return freeSpace >= (blockSize + 2);
		}

		/**
		 * Serializes the entire block to byte array.
		 * 
		 * @param seal
		 *            whether to seal this block, aligning and padding it
		 * @return the serialized block
		 */
		public final byte[] serialize(boolean seal)
		{
			byte[] buffer;
			boolean alignoffset = false;
			boolean sealed = false;

			MemoryStream2 stream = new MemoryStream2();
			try
			{
				BinaryWriter bw = new BinaryWriter(stream);
				// if block is being sealed offset header must be aligned
				// or modulo of free space must be 0x2
				if (seal)
				{
					if (this.freeSpace <= 0x2)
					{
						if (this.freeSpace == 0x1)
						{
							this.header.setId((int)((this.getLastOffset() & 0xFFFFFFFFL) + 1L));
						}
						else
						{
							sealed = true;
						}
					}
					else if ((this.getLastOffset() & 0xFFFFFFFFL) % 2L != 0L)
					{
						this.header.setId((int)((this.getLastOffset() & 0xFFFFFFFFL) + 1L));
						this.freeSpace--;
						alignoffset = true;
						sealed = true;
					}
					else
					{
						sealed = true;
					}
				}
				else if ((this.header.getId() & 0xffff) % 2 != 0)
				{
					this.header.setId((int)((this.getLastOffset() & 0xFFFFFFFFL) + 1L));
					alignoffset = true;
				}

				bw.writeInt(this.header.getId());

				HeaderBlock h0 = TypeHelper.tryCast(this.header, HeaderBlock.class);
				if (h0 != null)
				{
					bw.writeByte(h0.getSignature());
					bw.writeByte((byte)h0.getType());
					bw.writeLong(h0.getRef());

					buffer = new byte[4];

					for (int x = 0, p = 0; x < buffer.length; x++)
					{
						buffer[x] |= (byte)h0.getTable()[p + 1];
						buffer[x] = (byte)((buffer[x] & 0xFF) << 4);
						p++;
						buffer[x] |= (byte)h0.getTable()[p - 1];
						p++;
					}
					bw.writeBytes(buffer);
				}

				Paragraph h1 = TypeHelper.tryCast(this.header, Paragraph.class);
				if (h1 != null)
				{
					buffer = new byte[64];

					for (int x = 0, p = 0; x < buffer.length; x++)
					{
						buffer[x] |= (byte)h1.getTable()[p + 1];
						buffer[x] = (byte)((buffer[x] & 0xFF) << 4);
						p++;
						buffer[x] |= (byte)h1.getTable()[p - 1];
						p++;
					}
					bw.writeBytes(buffer);
				}

				for (int x = 1; (x & 0xffff) <= this.blocks.size(); x++)
				{
					bw.writeBytes(this.getBlockAt(x));
				}

				if (alignoffset)
				{
					bw.writeByte((byte)0);
				}

				if (seal)
				{
					if (!sealed)
					{
						bw.writeBytes(new byte[this.freeSpace]);
					}
				}

				bw.writeInt(this.offsets.getCount());
				bw.writeInt(this.offsets.getFlags());
				for (long offset : this.offsets.getOffsets())
				{
					bw.writeInt((int) offset & 0xFFFFFFFF);
				}

				if (sealed)
				{
					this.freeSpace = 8176 - (int)bw.getStream().getLength();
					bw.writeBytes(new byte[this.freeSpace]);
				}

				bw.flush();
				return stream.toArray();
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}

		private void updateFreeSpace()
		{
			this.freeSpace = 8176 - this.getUsedSize();
		}

		final int getUsedSize()
		{
			int result = this.header.getSize();

			for (int i = 0; i < this.blocks.size(); i++)
			{
				result += this.blocks.get_Item(i).length;
			}

			return result + (4 + (this.offsets.getOffsets().length * 2));
		}

		private long getLastOffset()
		{
			return this.offsets.getOffsets()[this.offsets.getOffsets().length - 1];
		}
	}

	/**
	 * Returns true if SingleBlock
	 */
	final boolean isSingleBlock()
	{
		return this.blockCount == 1;
	}

	/**
	 * Reads a record at the position specified by <paramref name="ref"/>
	 */
	final byte[] readRecord(long ref)
	{
		if ((ref & 0xFFFFFFFFL) == 0L)
		{
			if (provider.getLogger() != null)
			{
				throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
			}
			return null;
		}

		CellRef pointer = null;

		if (this.provider.getHeader().getVersion() == 0x24)
		{
			pointer = new CellRefWide(ref);
		}
		else
		{
			pointer = new CellRef(ref);
		}

		int hash = pointer.getRow();
		if (this.currentBlock.getId() == pointer.getColumn())
		{
			return this.currentBlock.getBlockAt(hash);
		}
		else
		{
			return this.readRange(pointer.getColumn() & 0xffff, hash);
		}
	}

	final long append(byte[] data)
	{
		if (!this.currentBlock.hasSpaceFor(data.length))
		{
			this.saveBlock(this.currentBlock, true);
			this.markFreeSpace(this.currentBlock);
			this.currentBlock = this.allocateBlock();
		}
		return this.currentBlock.appendData(data);
	}

	/**
	 * Writes <paramref name="data"/> to a record at <paramref name="ref"/>
	 * reference without resizing
	 */
	final boolean write(long ref, byte[] data)
	{
		return this.writeRecord(ref, data, true);
	}

	/**
	 * Writes <paramref name="data"/> to a record at <paramref name="ref"/>
	 * reference without resizing
	 */
	final boolean writeRecord(long ref, byte[] data, boolean write)
	{
		CellRef pointer = null;

		if (this.provider.getHeader().getVersion() == 0x24){
			pointer = new CellRefWide(ref);
		}
		else
		{
			pointer = new CellRef(ref);
		}

		if (this.currentBlock.getId() == pointer.getColumn())
		{
			if (this.currentBlock.hasRoom(pointer, data.length))
			{
				this.currentBlock.replaceBlock(pointer, data);
			}
			else
			{
				return false;
			}
		}
		else
		{
			Block block = this.loadBlock(pointer.getColumn() & 0xffff);
			if (block.hasRoom(pointer, data.length))
			{
				block.replaceBlock(pointer, data);
				this.saveBlock(block, write);
			}
			else
			{
				return false;
			}
		}
		return true;
	}

	final Offset flush()
	{
		byte[] buffer = this.currentBlock.serialize(false);
		// update reference
		this.startRef = provider.writeBlock(this.source, this.startRef, this.currentBlock.getRef(), buffer);
		// reload the last block
		this.currentBlock = this.loadLastBlock();
		return this.startRef;
	}

	final long getLastId()
	{
		if (this.blockCount == 1 && ((this.currentBlock.getId() & 0xffff) == 0))
		{
			return ((HeaderBlock) this.currentBlock.getHeader()).getRef();
		}
		else
		{
			return ((HeaderBlock) this.loadBlock(0).getHeader()).getRef();
		}
	}

	final int getLength3()
	{
		int result = (this.blockCount - 1) * 0x1FF0;
		result += this.currentBlock.getUsedSize();

		return result;
	}

	private Block allocateBlock()
	{
		BlockHeader blockHeader;

		int id = this.blockCount;

		if ((id - 8) % 128 == 0)
		{
			blockHeader = new Paragraph(0x42);
			// init with zeros
			for (int x = 0; x < ((Paragraph) blockHeader).getTable().length; x++)
			{
				((Paragraph) blockHeader).getTable()[x] = 0x0;
			}
		}
		else
		{
			blockHeader = new DataBlock2(2);
		}

		RenderedDocument rendered = new RenderedDocument(0, 0);
		rendered.getOffsets()[0] = blockHeader.getSize();

		this.blockCount++; // allocating a new block

		return new Block(Offset.zero(), id, blockHeader, rendered, new ItemList<byte[]>());
	}

	private Block createHeaderBlock(int type)
	{
		CellRef reference = null;
		if (type == 0x7C)
		{
			reference = new CellRef(2, 0);
		}
		else
		{
			reference = new CellRef(1, 0);
		}

		int headersize = 12;
		// create a header block
		HeaderBlock header = new HeaderBlock(reference.getPacked(), type, headersize);
		RenderedDocument rendered = new RenderedDocument(0, 0);
		rendered.getOffsets()[0] = header.getSize();
		// header blocks must have a unique id which is set to 0x0
		this.blockCount++;
		// create a new Block holding only the header
		return new Block(Offset.zero(), 0, header, rendered, new ItemList<byte[]>());
	}

	private void saveBlock(Block block, boolean write)
	{
		byte[] buffer = block.serialize(write);
		this.startRef = provider.writeBlock(this.source, this.startRef, block.getRef(), buffer);
		// check whether the current block loaded is the last on if so reload it
		// in order to account for changes made to its general metrics
		if ((block.getId() & 0xffff) == this.blockCount - 1)
		{
			this.currentBlock = this.loadLastBlock();
		}
	}

	private void markFreeSpace(Block block)
	{
		int parent = 0;
		if ((block.getId() & 0xffff) < 8)
		{
			parent = 0;
		}
		else
		{
			parent = 8 + (128 * (((block.getId() & 0xffff) - 8) / 128));
		}

		Block paragraph = this.loadBlock(parent & 0xffff);

		if ((parent & 0xffff) == 0)
		{
			// update header
			HeaderBlock header = (HeaderBlock) paragraph.getHeader();
			header.getTable()[(block.getId() & 0xffff) - (parent & 0xffff)] = 0xF;
			paragraph.setHeader(header);
		}
		else
		{
			// update paragraph table
			Paragraph pagraph = (Paragraph) paragraph.getHeader();
			pagraph.getTable()[(block.getId() & 0xffff) - (parent & 0xffff)] = 0xF;
			paragraph.setHeader(pagraph);
		}
		this.saveBlock(paragraph, true);
	}

	private Block loadLastBlock()
	{
		this.blockCount = this.provider.getBlockCount(this.startRef) & 0xffff;
		return this.loadBlock(this.blockCount - 1);
	}

	final Block loadBlock(int id)
	{
		Offset offset = (this.blockCount == 1) ? this.startRef : this.provider.getBlockOffset(this.startRef, id);
		return this.parseBlock((this.provider.readBlock(offset)), offset, id);
	}

	final byte[] readRange(int column, int row)
	{
		Offset offset = null;
		// Get the offset of the block
		if (this.blockCount == 1)
		{
			offset = this.startRef;
		}
		else
		{
			offset = this.provider.getBlockOffset(this.startRef, column);
		}

		byte[] block = this.provider.readBlock(offset);
		// read the offset of the offset table
		int headersize = (int)ByteConverter2.toUInt16(block, 0);
		// Invalid header size?
		if (headersize > block.length)
		{
			throw new BarcodeSymbology(StringDecoder.decode(new byte[]{}));
		}

		int p = headersize + 4;
		// Offset of the start of the row
		int startoffset = ByteConverter2.toUInt16(block, p + ((row - 1) * 2));
		// Offset of the end of the row
		int endoffset = ByteConverter2.toUInt16(block, p + (row * 2));
		// get row by range
		int length = endoffset - startoffset;
		byte[] result = new byte[length];
		ArrayCopy.copy(SystemArray.wrap(block), startoffset, SystemArray.wrap(result), 0, length);
		return result;
	}

	/**
	 * Parses a <paramref name="block"/> from a byte array
	 */
	private Block parseBlock(byte[] block, Offset offset, int id)
	{
		BlockHeader blockHeader = this.readBlockHeader(block, id);
		RenderedDocument offsets = this.readBlockOffsets(block, blockHeader.getId());
		// read each block and its corresponding offset
		int offpointer = 0;
		int ops = offpointer;
		// get the count of blocks
		int count = offsets.getCount();
		// init blocks struct
		ItemList<byte[]> blocks = new ItemList<byte[]>();
		// init end point to read start offset
		long pointer = offsets.getOffsets()[0];
		for (int x = 0; x < count; x++, offpointer++)
		{
			// read current offset pointer
			ops = offpointer;
			// read next offset
			long next = offsets.getOffsets()[ops + 1];
			// init block array
			byte[] pagedata = new byte[(int) (next - pointer)];
			// copy from block based on offset positions
			ArrayCopy.copy(SystemArray.wrap(block), (int)pointer, SystemArray.wrap(pagedata), 0, pagedata.length);
			// move pointers up
			pointer = next;
			// append current page to pages
			blocks.add(pagedata);
		}

		return new Block(offset, id, blockHeader, offsets, blocks);
	}

	/**
	 * Reads block header
	 */
	private BlockHeader readBlockHeader(byte[] block, int id)
	{
		BlockHeader blockresult = null;
		if (id == 0x0000)
		{
			blockresult = new HeaderBlock(ByteConverter2.toUInt32(block, 4), (block[3] & 0xFF), (int)ByteConverter2.toUInt16(block, 0));
			// read table
			long table = ByteConverter2.toUInt32(block, 8);
			for (int y = 0; y < ((HeaderBlock) blockresult).getTable().length; y++)
			{
				((HeaderBlock) blockresult).getTable()[y] = (int)(table & 0xFFFFFFFFL & 0x0FL);
				table = (table & 0xFFFFFFFFL) >> 4;
			}
		}
		else if (id != 0x0000 && (id - 8) % 128 == 0)
		{
			blockresult = new Paragraph(ByteConverter2.toUInt16(block, 0));

			// unpack two 4-bit table entries from each byte
			byte[] table = new byte[64];
			ArrayCopy.copy(SystemArray.wrap(block), 2, SystemArray.wrap(table), 0, SystemArray.wrap(table).getLength());
			for (int i = 0, p = 0; i < table.length; i++)
			{
				((Paragraph) blockresult).getTable()[p] = (table[i] & 0xFF) & 0xF;
				table[i] = (byte)((table[i] & 0xFF) >> 4);
				p++;
				((Paragraph) blockresult).getTable()[p] = (table[i] & 0xFF) & 0xF;
				table[i] = (byte)((table[i] & 0xFF) >> 4);
				p++;
			}
		}
		else
		{
			blockresult = new DataBlock2(ByteConverter2.toUInt16(block, 0));
		}
		return blockresult;
	}

	private RenderedDocument readBlockOffsets(byte[] block, int pointer)
	{
		if ((pointer & 0xffff) > block.length)
		{
			throw new BarcodeSymbology(StringDecoder.decode(new byte[]{}));
		}

		RenderedDocument offsets = new RenderedDocument(ByteConverter2.toUInt16(block, pointer + 2), ByteConverter2.toUInt16(block, pointer));
		for (int y = 0; y < offsets.getOffsets().length; y++)
		{
			offsets.getOffsets()[y] = (ByteConverter2.toUInt16(block, pointer + 4 + (y * 2)) & 0xffff);
		}
		return offsets;
	}

	private void appendTypeA()
	{
		CellRef pointer = new CellRef(2, 0);
		byte[] data = this.buildRecord(0xB5, (byte)0x02, (byte)0x06, (byte)0x00, (pointer.getPacked()));
		this.append(data);
	}

	private void appendTypeB()
	{
		byte[] data = this.buildRecord(0xB5, (byte)0x04, (byte)0x04, (byte)0x00, (0x0000000000000060L));
		this.append(data);
	}

	private byte[] buildRecord(int type, byte state, byte align, byte reserved, long value)
	{
		byte[] array = new byte[8];
		array[0] = (byte)type;
		array[1] = state;
		array[2] = align;
		array[3] = reserved;
		ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt32(value)), 0, SystemArray.wrap(array), 4, 4);
		return array;
	}
}
