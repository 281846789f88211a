/*
 * Holds a bitmap file header and writes its five fields in declaration order: a 16-bit type, a
 * 32-bit size, two 16-bit reserved words, then a 32-bit data offset.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.io6.BinaryWriter;

public class BitmapFileHeader
{
	public int fileType = 0x4D42;
	public long fileSize = 0;
	public int reserved1 = 0;
	public int reserved2 = 0;
	public long dataOffset = 0;

	public void write(BinaryWriter writer)
	{
		writer.writeShort(((short) (fileType & 0xFFFF)));
		writer.writeInt(((int) (fileSize & 0xFFFFFFFF)));
		writer.writeShort(((short) (reserved1 & 0xFFFF)));
		writer.writeShort(((short) (reserved2 & 0xFFFF)));
		writer.writeInt(((int) (dataOffset & 0xFFFFFFFF)));
	}
}
