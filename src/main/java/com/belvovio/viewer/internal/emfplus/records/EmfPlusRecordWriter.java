/*
 * Writes BaseRecord objects back out as EMF+ records. Each record is passed to the handler the
 * registry gives for its type, and the base class's encodeRecord drives the header and size
 * callbacks defined here.
 */
package com.belvovio.viewer.internal.emfplus.records;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.metafile.draw.base.BaseRecordWriter;

public class EmfPlusRecordWriter extends BaseRecordWriter<BaseRecord>
{
	public EmfPlusRecordWriter(BinaryWriter writer, PageCursor pageCursor)
	{
		super(writer, pageCursor);
	}

	/**
	 * The 12 bytes are the two shorts and two ints that writeRecord emits and readHeader consumes.
	 */
	public int getRecordSize()
	{
		return 12;
	}

	public void writeRecords(BaseRecord[] records)
	{
		// Records are encoded in array order with the same handler lookup the reader uses.
		for (int i = 0; i < records.length; i++)
		{
			BaseRecord record = records[i];
			EmfPlusRecordHandler handler = EmfPlusRecordRegistry.getHandler(record.getType());
			encodeRecord(handler, record);
		}
	}

	@Override
	protected void writeRecord(BinaryWriter writer, BaseRecord record)
	{
		// The field order must match readHeader exactly, or written files would not read back.
		writer.writeShort(record.getType());
		writer.writeShort(record.getFlags());
		writer.writeInt(record.getSize());
		writer.writeInt(record.getOffset());
	}

	// The record size includes the header; the data size excludes it.
	@Override
	protected void setSize(BaseRecord record, int size)
	{
		// Example: a 20-byte body gives size 32 and offset 20.
		record.setSize(size + getRecordSize());
		record.setOffset(size);
	}
}
