/*
 * Decodes and encodes a point-list record. read wraps the incoming record as a PointListRecord,
 * reads a point count and checks it against the record's getOffset value, then reads that many
 * points with one of three point codecs. write emits the same layout back. The record's own flags
 * choose the codec: hasClip is tested first, then hasTransform, then the plain codec. read and
 * write test them in the same order, so a round trip uses the same encoding.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.PointListRecord;
import com.belvovio.viewer.internal.emf.records2.PointCodec;
import com.belvovio.viewer.internal.emf.records2.PointDeltaCodec;
import com.belvovio.viewer.internal.emf.records2.PointShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ArrayLengthOperator extends EmfPlusRecordHandler
{

	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		PointListRecord item = new PointListRecord(record[0]);
		// The count is read and checked before any point, so a negative or oversized value throws
		// instead of sizing the point array.
		int count = checkCount(reader.readInt(), record[0]);

		if (item.hasClip())
		{
			item.setItems(PointDeltaCodec.readPoints(count, reader));
		}
		else if (item.hasTransform())
		{
			item.setItems(PointShortCodec.readPoints(count, reader));
		}
		else
		{
			item.setItems(PointCodec.readPoints(count, reader));
		}

		record[0] = item;
		return true;
	}

	/**
	 * Accepts 0 through getOffset inclusive. For example, with getOffset 40 a count of 40 passes
	 * and 41 throws IllegalArgumentException.
	 */
	private static int checkCount(int count, BaseRecord record)
	{
		if (count < 0 || count > record.getOffset())
		{
			throw new IllegalArgumentException("Point count does not fit the record data.");
		}
		return count;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor options)
	{
		PointListRecord item = TypeHelper.castTo(record, PointListRecord.class);
		writer.writeInt(item.getItems().length);

		if (item.hasClip())
		{
			PointDeltaCodec.writePoints(item.getItems(), writer);
		}
		else if (item.hasTransform())
		{
			PointShortCodec.writePoints(item.getItems(), writer);
		}
		else
		{
			PointCodec.writePoints(item.getItems(), writer);
		}
	}

}
