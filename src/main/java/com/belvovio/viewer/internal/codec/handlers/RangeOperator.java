/*
 * Handles a miter-style record: a float limit, a start offset, a count and an end offset, followed
 * by points read by seeking over that offset range. Before reading, read checks that the range is
 * ordered and lies within the record's getOffset value. isCurved selects the short point codec;
 * otherwise the plain one is used.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.MiterRecord;
import com.belvovio.viewer.internal.emf.records2.PointCodec;
import com.belvovio.viewer.internal.emf.records2.PointShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class RangeOperator extends EmfPlusRecordHandler
{
	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		MiterRecord item = new MiterRecord(record[0]);
		item.setMiterLimit(reader.readFloat());
		int startOffset = reader.readInt();
		item.setCount(reader.readInt());
		int endOffset = reader.readInt();
		// Rejects, for example, start 8 with end 4, or end 50 when getOffset is 40. Start 0 with
		// end 40 and getOffset 40 passes because the bound is inclusive.
		if (startOffset < 0 || endOffset < startOffset || endOffset > record[0].getOffset())
		{
			throw new IllegalArgumentException("Point range does not fit the record data.");
		}

		if (item.isCurved())
		{
			item.setItems(PointShortCodec.readPointsSeek(startOffset, endOffset, reader));
		}
		else
		{
			item.setItems(PointCodec.readPointsSeek(startOffset, endOffset, reader));
		}

		record[0] = item;
		return true;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor options)
	{
		MiterRecord item = TypeHelper.castTo(record, MiterRecord.class);
		writer.writeFloat(item.getMiterLimit());
		// write stores 0 in the start-offset slot and the item array length in the end-offset
		// slot. The curved path writes through writePointsChecked with 0 as its second argument.
		writer.writeInt(0);
		writer.writeInt(item.getCount());
		writer.writeInt(item.getItems().length);
		if (item.isCurved())
		{
			PointShortCodec.writePointsChecked(item.getItems(), 0, writer);
		}
		else
		{
			PointCodec.writePoints(item.getItems(), writer);
		}
	}

}
