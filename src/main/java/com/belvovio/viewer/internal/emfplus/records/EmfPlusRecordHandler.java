/*
 * Defines the shared base for EMF+ record handlers. readHeader fills a BaseRecord's common header
 * fields from the reader, in the same order EmfPlusRecordWriter writes them back. Subclasses then
 * handle the record body.
 */
package com.belvovio.viewer.internal.emfplus.records;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.Handler;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public abstract class EmfPlusRecordHandler extends Handler<BaseRecord>
{
	// Reads the 12-byte record header: type, flags, size and data size.
	public static void readHeader(BaseRecord record, InputStreamReader2 reader)
	{
		record.setType(reader.readShort());
		record.setFlags(reader.readShort());
		record.setSize(reader.readInt());
		record.setOffset(reader.readInt());
	}

	/**
	 * Subclasses that don't override apply write nothing for the record and only set the cursor
	 * index.
	 */
	@Override
	public void apply(BaseRecord record, BinaryWriter writer, PageCursor pageCursor)
	{
		pageCursor.index = 2;
	}
}
