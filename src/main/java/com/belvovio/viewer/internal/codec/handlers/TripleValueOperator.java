/*
 * Reads and writes a GradientRecord made of two rectangles in the full rectangle codec, start then
 * end, followed by an int count. read and write use the same field order. No flags are consulted,
 * and the count is stored as read, without being checked against getOffset.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.GradientRecord;
import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class TripleValueOperator extends EmfPlusRecordHandler
{
	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		GradientRecord item = new GradientRecord(record[0]);
		item.setColorStart(RectCodec.readRect(reader));
		item.setColorEnd(RectCodec.readRect(reader));
		item.setCount(reader.readInt());
		record[0] = item;
		return true;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor options)
	{
		GradientRecord item = TypeHelper.castTo(record, GradientRecord.class);
		RectCodec.writeRect(item.getColorStart(), writer);
		RectCodec.writeRect(item.getColorEnd(), writer);
		writer.writeInt(item.getCount());
	}

}
