/*
 * Collects bytes in an in-memory ByteBuffer2 through a BinaryWriter. Callers write through
 * getBuffer, read the byte count with getSize, and copyFrom writes that many bytes from the start
 * of the buffer out to another writer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

class ByteSink
{
	ByteSink()
	{
		try
		{
			input = new ByteBuffer2();
			this.buffer = new BinaryWriter(this.input);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}

	}

	final void writeBuffer() throws Exception
	{
		// Appends the current byte count to this sink's own buffer, so the size is taken before
		// the int is written.
		NodeHelper.writeInt(this.buffer, getSize());
	}
	
	final BinaryWriter getBuffer()
	{
		return buffer;
	}
	
	final void copyFrom(BinaryWriter targetStream) throws Exception
	{
		targetStream.write(input.getBytes(), 0, getSize());
	}
	
	final int getSize() throws Exception
	{
		return (int)input.getLength();
	}
	
	private BinaryWriter buffer;
	private ByteBuffer2 input;
}
