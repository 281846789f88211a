/*
 * Serializes an image block as its flags in a 32-bit integer, followed by the image record written
 * by RecordWriter.write.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.writers;

import com.belvovio.viewer.internal.c.a.e.a.structures.ImageRecord;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public class BlockWriter
{
	public static void writeBlock(ImageRecord block, BinaryWriter writer)
	{
		writer.writeInt32(block.getFlags());
		RecordWriter.write(block.getImage(), writer);
	}
}
