package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

/**
 * Wraps a binary output together with its owner.
 */
final class ByteWriterWrapper
{
	private BinaryOutput writer;		// Underlying binary output.
	/**
	 * The owner is only held and returned; no write goes through it.
	 */
	private ProtectedSaveOptions owner;		// Owner of this wrapper.

	/** Initializes a new instance of the class.	 */
	ByteWriterWrapper(BinaryOutput byteWriter, ProtectedSaveOptions options)
	{
		this.writer = byteWriter;
		this.owner = options;
	}
	
	/** Writes a byte array.	 */
	final void writeBytes(byte[] bytes) throws Exception
	{
		writer.write(bytes);
	}
	
	/** Writes an integer value.	 */
	final void writeInt(int value) throws Exception
	{
		writer.writeInt(value);
	}
	
	/** Writes a short value.	 */
	final void writeShort(short value) throws Exception
	{
		writer.writeShort(value);
	}
	
	/** Writes a length value.	 */
	final void writeLength(int value) throws Exception
	{
		writer.writeLength(value);
	}
	
	/** Writes a byte.	 */
	final void writeByte(byte value) throws Exception
	{
		writer.writeByte(value);
	}
	
	/** Writes a part of a byte array. 	 */
	final void writeRange(byte[] bytes, int start, int length) throws Exception
	{
		// Start and length are passed on unchanged; range checks are left to the wrapped output.
		writer.write(bytes, start, length);
	}
	
	final BinaryOutput getWriter()
	{
		return writer;
	}

	/**
	 * Delegates finishing to the wrapped output and returns its document. The wrapper holds no
	 * other state.
	 */
	final Document3 finishWriter() throws Exception
	{
		return writer.finish();
	}
	
	final ProtectedSaveOptions getOwner()
	{
		return owner;
	}
}
