/*
 * Decodes and encodes a record of four ints, a short array, a point list and an optional bounds
 * value. read validates the fourth int, stored through setRight, against getOffset. That value
 * sizes the short array and, unless a flag in top is set, the point list. When the third int,
 * stored through setCount, equals 1, a trailing bounds value is read as the fill colour. write
 * emits the same sequence from the stored fields.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.RectangleRecord;
import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.emf.records2.BoundsIo;
import com.belvovio.viewer.internal.emf.records2.PointCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class WrappedValueOperator extends EmfPlusRecordHandler
{
	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		RectangleRecord item = new RectangleRecord(record[0]);
		item.setLeft(reader.readInt());
		item.setTop(reader.readInt());
		item.setCount(reader.readInt());
		// The check runs before getRight sizes the short array, so a negative or too-large value
		// throws instead of allocating.
		item.setRight(checkCount(reader.readInt(), record[0]));
		item.setOffsets(ArrayIo.readShortArray(item.getRight(), reader));
		// With flag 4 set in the top field only a single point is stored.
		int pointsCount = ((item.getTop() & 4) == 4) ? 1 : item.getRight();
		// Example: top 6 gives 6 & 4 = 4, so one point is read; top 3 gives 0, so getRight points
		// are read.
		item.setItems(PointCodec.readPoints(pointsCount, reader));

		if (item.getCount() == 1)
		{
			item.setFillColor(BoundsIo.readBounds(reader));
		}

		record[0] = item;
		return true;
	}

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
		RectangleRecord item = TypeHelper.castTo(record, RectangleRecord.class);
		writer.writeInt(item.getLeft());
		writer.writeInt(item.getTop());
		writer.writeInt(item.getCount());
		// The reader sizes the short array from this value, and also the point list unless bit 4
		// of top is set. It must therefore match those array lengths for written data to read back
		// unchanged.
		writer.writeInt(item.getRight());
		ArrayIo.writeShortArray(item.getOffsets(), writer);
		PointCodec.writePoints(item.getItems(), writer);
		if (item.getCount() == 1)
		{
			BoundsIo.writeBounds(item.getFillColor(), writer);
		}
	}

}
