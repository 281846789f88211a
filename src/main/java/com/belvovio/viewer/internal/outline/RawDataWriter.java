package com.belvovio.viewer.internal.outline;

/**
 * Writes a block of bytes with an ID into the SWF stream.
 */
public class RawDataWriter extends WriterBase
{
	/**
	 * Initializes a new instance for writing to the specified stream. 
	 * 
	 * @param context The context.
	 */
	public RawDataWriter(ExportContext context)
	{
		super(context);
	}

	/**
	 * Writes a block of bytes.
	 * 
	 * @param content The content to write.
	 * @param id The ID of the raw data block.
	 */
	public final void writeBytes(byte[] content, short id)
	{
		// The ID comes before the raw bytes inside the block, and the block is closed under the
		// given tag code.
		BlockWriter block = new BlockWriter(getContext());
		block.beginBlock();

		// ID
		getWriter().writeShort(id);

		// Data
		getWriter().writeBytes(content);

		// Close the block
		block.endBlock(21);
	}
}
