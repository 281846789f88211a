/*
 * Reads and writes a pen-style record holding a float thickness, an int point count and a point
 * list. read builds a PenRecord from the incoming record and reads the thickness before the count.
 * It validates the count against the record's getOffset value, then picks the point codec:
 * isDashed first, then hasBounds, then the plain codec. write emits the fields in that same order
 * with the same flag precedence, so its bytes read back into equal fields.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.PenRecord;
import com.belvovio.viewer.internal.emf.records2.PointCodec;
import com.belvovio.viewer.internal.emf.records2.PointDeltaCodec;
import com.belvovio.viewer.internal.emf.records2.PointShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ArrayWithHeaderOperator extends EmfPlusRecordHandler
{

	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		PenRecord item = new PenRecord(record[0]);
		item.setThickness(reader.readFloat());
		int count = checkCount(reader.readInt(), record[0]);

		// When both isDashed and hasBounds are true, the delta codec is used because it is tested
		// first.
		if (item.isDashed())
		{
			item.setPoints(PointDeltaCodec.readPoints(count, reader));
		}
		else if (item.hasBounds())
		{
			item.setPoints(PointShortCodec.readPoints(count, reader));
		}
		else
		{
			item.setPoints(PointCodec.readPoints(count, reader));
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
		PenRecord item = TypeHelper.castTo(record, PenRecord.class);
		writer.writeFloat(item.getThickness());
		// The count written is the array length, which read later rechecks against getOffset.
		writer.writeInt(item.getPoints().length);
		if (item.isDashed())
		{
			PointDeltaCodec.writePoints(item.getPoints(), writer);
		}
		else if (item.hasBounds())
		{
			PointShortCodec.writePoints(item.getPoints(), writer);
		}
		else
		{
			PointCodec.writePoints(item.getPoints(), writer);
		}
	}

}
