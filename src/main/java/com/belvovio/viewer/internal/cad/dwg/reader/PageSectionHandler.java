/*
 * Converts between a byte image of page-map entries and the entries in an entity collection. The
 * image is a run of chunks, each led by a 2-byte size with its bytes swapped, and a size of 2 ends
 * the run. Inside a chunk, each entry is a number followed by a size, both coded by the Hamming
 * number codec. read() parses the bytes given to the constructor into the collection, and write()
 * rebuilds those bytes from the collection.
 */
package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.bitcodec.HammingNumberCodec;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.bits.BitArray;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.bits.ByteConverter;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.header.PageMapEntry;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.runtime.ArrayUtils;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.runtime.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

/**
 * Reads and writes the page map entries (page number and size pairs).
 */
public class PageSectionHandler extends SectionHandler {
	private EntityCollection pages;
	private byte[] bytes;
	
	public PageSectionHandler(byte[] bytes,EntityCollection pages)
	{
		this.pages=pages;
		this.bytes=bytes;
	}

	/**
	 * Parses the size-prefixed chunks and adds the entries to the page collection.
	 */
	@Override
	public void read()
	{
		try
		{
			int size = this.readPageSize(0);
			// The offset tracks the first data byte of the current chunk. With a first size of 10,
			// the data is bytes 2 to 11, the next size sits at 12, and its data starts at 14.
			int offset = 2;

			while (size != 2)
			{
				BitArray bits = ByteConverter.bitsOfRange(this.bytes, offset, size);

				// The running sums restart for every chunk, so the accumulated number and size
				// count only from the start of that chunk.
				long pos = 0;
				long numberSum = 0;
				long sizeSum = 0;
				// Decoding stops once 16 or fewer bits remain, or when the codec throws. A throw
				// ends only this chunk, and entries already added stay.
				while (pos < bits.getLength() - 16)
				{
					try
					{
						PageMapEntry entry = new PageMapEntry();
						HammingNumberCodec hammingNumberCodec=new HammingNumberCodec(bits,pos,false);
						entry.setNumber(hammingNumberCodec.readNumber());
						numberSum += entry.getNumber();
						entry.setAccumulatedNumber(numberSum);
						HammingNumberCodec hammingNumberCodec2=new HammingNumberCodec(bits,hammingNumberCodec.getPosition(),true);
						entry.setSize(hammingNumberCodec2.readNumber());
						sizeSum += entry.getSize();
						entry.setAccumulatedSize(sizeSum);
						this.pages.addEntity(entry);
						pos = hammingNumberCodec2.getPosition();
					}
					catch(RuntimeException ex)
					{
					    break;
					}
				}

				offset += size;
				size = this.readPageSize(offset);
				offset += 2;
			}                   
		}
		catch (RuntimeException e)
		{
			// Any other runtime failure stops parsing, keeps the entries read so far and marks the
			// collection unsorted.
			this.pages.setSorted(false);
        }
	}

	/**
	 * Serializes the page map entries into size-prefixed chunks, terminated by a size of 2.
	 */
	@Override
	public void write(BitBuffer buffer)
	{
		ByteStream outMap = new ByteStream();
		BitBuffer sectionBuffer = new BitBuffer();
		
		Iterator<PageMapEntry> _enum=pages.iterator();
		try
		{
			while (_enum.hasNext())
			{
				PageMapEntry e = _enum.next();
				BitBuffer entityBuffer = new BitBuffer();
				
				HammingNumberCodec hamming = new HammingNumberCodec(entityBuffer);
				hamming.writeNumber(e.getNumber());

				hamming.writeNumber(e.getSize());

				// Flushes the current chunk, with its size prefix, before an entry that would
				// bring the chunk plus 16 to 32767 or more; that entry then starts the fresh
				// chunk.
				if (sectionBuffer.getPosition() + entityBuffer.getPosition() + 16 >= 32767)
				{
					byte[] sbuff = sectionBuffer.toByteArray();
					byte[] size = this.encodeSize((short)sbuff.length);
					outMap.write(size, 0, size.length);
					outMap.write(sbuff, 0, sbuff.length);
					sectionBuffer = new BitBuffer();
				}

				sectionBuffer.appendBuffer(entityBuffer.copyBits());
			}
		}
		finally 
		{
			if (TypeHelper.is(_enum, Disposable.class))
	        {
	        	((Disposable)_enum).dispose();
	        }
        }

		if (sectionBuffer.getPosition() >= 0)
		{
			byte[] sbuff = sectionBuffer.toByteArray();
			byte[] size = this.encodeSize((short)sbuff.length);
			outMap.write(size, 0, size.length);
			outMap.write(sbuff, 0, sbuff.length);
		}

		// This size-2 terminator is the value that ends the loop in read().
		byte[] size0 = this.encodeSize((short)2);
		outMap.write(size0, 0, size0.length);
		// Replacing the bytes lets a later read() parse exactly what was written.
		bytes=outMap.toArray();
	}

	/**
	 * Reads a 16-bit chunk size; the byte order is reversed before reading.
	 */
	private int readPageSize(int offset)
	{
		byte[] buff = new byte[2];
		ArrayUtils.copy(this.bytes, offset, buff, 0, 2);
		ArrayUtils.reverse(ArrayUtils.wrap(buff));
		return ByteConverter.readShortFrom(buff, 0);
	}

	/**
	 * Encodes a 16-bit chunk size with the byte order reversed.
	 */
	private byte[] encodeSize(short size)
	{            
		byte[] uints = ByteConverter.packShort(size);
		ArrayUtils.reverse(ArrayUtils.wrap(uints));
		return uints;
	}
}
