/*
 * Record of type 1019 with options 7 holding an unsigned 32-bit mode and a signed 32-bit scale, 8
 * bytes in all; applyMode sets both as a pair.
 */
package com.belvovio.viewer.internal.vendor.office.slides.model.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PageMetricsRecord extends Record
{
	private long mode;

	private int scale;

	PageMetricsRecord()
	{
		getHeader().setRecordType(1019);
		getHeader().setOptions((short) 7);
	}

	final void applyMode(int type)
	{
		// Type 0 gives mode 0 with scale 2160, and type 1 gives mode 1 with scale 2880; any other
		// type leaves both fields unchanged.
		switch (type)
		{
			case 0:
				mode = 0;
				scale = 2160;
				break;
			case 1:
				mode = 1;
				scale = 2880;
				break;
		}
	}

	@Override
	protected void readBody(BinaryReader reader)
	{
		mode = reader.readUInt32();
		scale = reader.readInt32();
	}

	@Override
	public void writeBody(RecordWriter writer)
	{
		writer.writeUInt32(mode);
		writer.writeInt32(scale);
	}

	@Override
	public int getDataSize()
	{
		return 8;
	}
}
