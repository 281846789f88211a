/*
 * Reads a counted index of byte blocks from a FontDataReader into a CffCharEntry, recording the
 * reader's position before and after the read.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ImageFormatException;

import java.io.ByteArrayOutputStream;

class TableWriter2
{
	private FontDataReader table; 
	
	public TableWriter2(FontDataReader table)
	{
		super();
		this.table = table;
	}

	
	/**
	 * A 16-bit count n comes first. For n > 0, an offset size follows, then n + 1 offsets of that
	 * size; each must be at least 1 and never below its predecessor, else ImageFormatException. A
	 * count of 0 reads nothing more.
	 */
	final void write(CffCharEntry record)
	{
		record.setDataLength(table.getPosition());
		
		record.setType(TypeUtil.toInt(table.readUInt16Alt(), 8));
		if (record.getType() > 0)
		{
			record.setFlag(table.readUInt8());
			record.setOffsets(new int[record.getType() + 1]);
			for (int i = 0; i <= record.getType(); i++)
			{
				record.getOffsets()[i] = table.readUIntN(TypeUtil.toInt(record.getFlag(), 6));
				if (record.getOffsets()[i] < 1 || (i > 0 && record.getOffsets()[i] < record.getOffsets()[i - 1]))
				{
					throw new ImageFormatException("Invalid offset in CFF index. Maybe data is corrupted");
				}
			}
			
			// Offsets start at 1, so the last offset minus 1 is the data size: offsets 1, 4, 9
			// give 8 bytes.
			int dataLength = record.getOffsets()[record.getOffsets().length - 1] - 1;
			// The capacity is capped at 4096, so a large declared size is not allocated up front;
			// the stream grows as bytes arrive.
			ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(Math.min(dataLength, 4096));
			for (int i = 0; i < dataLength; i++)
			{
				dataBuffer.write(table.readByte());
			}
			record.setData(dataBuffer.toByteArray());
		}

		record.setDataOffset(table.getPosition() - 1L);
	}

}
