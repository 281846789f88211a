/*
 * Parses and writes the main metafile header: 18 fixed bytes of type, header size in 16-bit words,
 * version, size, object count, maximum record size and a skipped field, plus any extra header
 * words kept verbatim in parameters. The input's word count decides how many bytes read reports,
 * and write recomputes it from parameters, so a header read and written again keeps its length.
 * Setters let a caller update size, object count and record maximum before write.
 */
package com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public final class WmfHeader
{
	/**
	 * Defaults used when a header is written without having been read.
	 */
	short type = 0x0001;
	short version = 0x0300;
	int size;
	short objectCount;
	int maxRecordSize;
	byte[] parameters;
	
	public int read(final byte[] bytes, int start) throws GraphicsException
	{
		final int originalStart = start;
		type = ByteUtils.readShort(bytes, start);
		start += 2;
		if (type < 1 || type > 2)
		{
			throw new GraphicsException("Error reading WMFHeader.");
		}
		final short wordSize = ByteUtils.readShort(bytes, start);
		start += 2;
		if (wordSize < 9)
		{
			throw new GraphicsException("Error reading WMFHeader.");
		}
		version = ByteUtils.readShort(bytes, start);
		start += 2;
		size = ByteUtils.readInt(bytes, start);
		start += 4;
		objectCount = ByteUtils.readShort(bytes, start);
		start += 2;
		maxRecordSize = ByteUtils.readInt(bytes, start);
		start += 4;
		// the trailing field is skipped
		start += 2;
		final int byteSize = wordSize * 2;
		// Example: a word size of 11 gives 22 bytes; after the 18 fixed bytes, 4 remain and are
		// copied into parameters.
		if (start - originalStart < byteSize)
		{
			parameters = new byte[byteSize - start + originalStart];
			System.arraycopy(bytes, start, parameters, 0, parameters.length);
		}
		return byteSize;
	}
	
	public int getByteSize()
	{
		return 18 + ((parameters == null) ? 0 : parameters.length);
	}
	
	public int write(final byte[] bytes, int start)
	{
		ByteUtils.writeShort(bytes, start, type);
		start += 2;
		ByteUtils.writeShort(bytes, start, getWordSize());
		start += 2;
		ByteUtils.writeShort(bytes, start, version);
		start += 2;
		ByteUtils.writeInt(bytes, start, size);
		start += 4;
		ByteUtils.writeShort(bytes, start, objectCount);
		start += 2;
		ByteUtils.writeInt(bytes, start, maxRecordSize);
		start += 4;
		ByteUtils.writeShort(bytes, start, (short) 0);
		start += 2;
		if (parameters != null)
		{
			System.arraycopy(parameters, 0, bytes, start, parameters.length);
			start += parameters.length;
		}
		return start;
	}
	
	public short getWordSize()
	{
		// After read, parameters always hold an even byte count, since 18 and twice the word size
		// are both even, so halving loses nothing.
		return (short) (9 + ((parameters == null) ? 0 : (parameters.length / 2)));
	}
	
	public int getSize()
	{
		return size;
	}
	
	public void setSize(final int size)
	{
		this.size = size;
	}
	
	public void setObjectCount(final short objectCount)
	{
		this.objectCount = objectCount;
	}
	
	public void setMaxRecordSize(final int maxRecordSize)
	{
		this.maxRecordSize = maxRecordSize;
	}
}
