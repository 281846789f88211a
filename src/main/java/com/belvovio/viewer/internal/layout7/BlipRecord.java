/*
 * Reads and writes records of type 0xf007. Each record has a fixed header of type bytes, a 16-byte
 * uid, a ratio, the size, a reference count, a file offset and four flag bytes, and may be
 * followed by an embedded image record. The image is either nested inside the record and read by
 * readContent, or found elsewhere through fileOffset by loadBlipData. When writing, the header
 * goes out first. If the image is nested, the header is rewritten after the data so that it holds
 * the written size.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class BlipRecord extends RecordBase
{
	int blipTypeCode;
	int blipTag;
	byte[] uid;
	int ratio;
	private int size;
	int refs;
	int fileOffset;
	private int flags;
	private int nameLength;
	private int usage;
	private int padding;
	private ImageFormatRecord blipData;
	private boolean blipLoaded;

	BlipRecord()
	{
		super(0xf007, 2);
	}

	final void loadBlipData(BinaryReader reader) throws Exception
	{
		// Nothing is loaded when the offset is all ones, when refs is 0 or when the type code is
		// 0. The mask reads the offset as unsigned, so offsets above 2^31 still seek forward.
		if ((fileOffset & 0xffffffffL) == 4294967295L || refs == 0 || blipTypeCode == 0)
		{
			return;
		}
		reader.getStream().seek(fileOffset & 0xffffffffL);
		blipData = ArchiveUtil.cast(NodeHelper.read(reader, getFactory()), ImageFormatRecord.class);
	}

	final void updateOffsets(ByteWriterWrapper writer) throws Exception
	{
		// Records where the image data starts and how large it is. blipData must be set before
		// this call.
		fileOffset = (int) writer.finishWriter().position();
		size = blipData.writeSize(writer);
	}

	final boolean isBlipLoaded()
	{
		return blipLoaded;
	}

	final void setBlipLoaded(boolean value)
	{
		blipLoaded = value;
	}

	final ImageFormatRecord getBlipData()
	{
		return blipData;
	}

	final void setBlipData(ImageFormatRecord value)
	{
		blipData = value;
	}

	@Override
	protected final void readContent(BinaryReader reader) throws Exception
	{
		getHeader().reset();
		// eof marks the end of this record's content: the current position plus the header's size.
		int eof = (int) (reader.getStream().position() + getHeader().getSize());
		readHeader(reader);
		while (reader.getStream().position() < (long) eof)
		{
			// blipLoaded becomes true whenever any bytes follow the header, even when no image
			// record is found. The last image record read is the one kept.
			blipLoaded = true;
			ImageFormatRecord record = ArchiveUtil.cast(NodeHelper.read(reader, getFactory()), ImageFormatRecord.class);
			if (record != null)
			{
				blipData = record;
			}
		}
	}

	@Override
	protected final void writeContent(ByteWriterWrapper writer) throws Exception
	{
		// The start position is saved so the header can be written again in place.
		int offset = (int) writer.finishWriter().position();
		writeHeader(writer);
		if (blipLoaded)
		{
			// The size is known only after the data is written. The header is then rewritten at
			// offset with that size, and the stream returns to end so later writes continue after
			// the data.
			size = blipData.writeSize(writer);
			int end = (int) writer.finishWriter().position();
			writer.finishWriter().seek((long) offset);
			writeHeader(writer);
			writer.finishWriter().seek((long) end);
		}
	}

	private void readHeader(BinaryReader reader) throws Exception
	{
		blipTypeCode = reader.readByte() & 0xff;
		blipTag = reader.readByte() & 0xff;
		uid = reader.readBytes(16);
		ratio = reader.readShort();
		size = reader.readInt();
		refs = reader.readInt();
		fileOffset = reader.readFileOffset();
		flags = reader.readByte() & 0xff;
		nameLength = reader.readByte() & 0xff;
		usage = reader.readByte() & 0xff;
		padding = reader.readByte() & 0xff;
		// Headers that carry a name are rejected, so nameLength is always 0 after a successful
		// read.
		if (nameLength > 0)
		{
			throw new IllegalStateException("Found a BLIP with a name and this is not yet supported.");
		}
	}

	private void writeHeader(ByteWriterWrapper writer) throws Exception
	{
		writer.writeByte((byte) blipTypeCode);
		writer.writeByte((byte) blipTag);
		writer.writeBytes(uid);
		writer.writeShort((short) ratio);
		writer.writeInt(size);
		writer.writeInt(refs);
		writer.writeLength((int) (long) fileOffset);
		writer.writeByte((byte) flags);
		writer.writeByte((byte) nameLength);
		writer.writeByte((byte) usage);
		writer.writeByte((byte) padding);
	}
}
