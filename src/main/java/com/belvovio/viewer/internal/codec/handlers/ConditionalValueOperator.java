/*
 * Handles a record of two float ratios followed by one rectangle, where isExtended on the record
 * selects the short rectangle codec instead of the full one. read fills a ScaleRecord from the
 * stream and replaces record[0] with it. write casts back and writes the X ratio, the Y ratio and
 * the rectangle from getMatrix, in that order.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ScaleRecord;
import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emf.records2.RectShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ConditionalValueOperator extends EmfPlusRecordHandler
{

	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		ScaleRecord item = new ScaleRecord(record[0]);
		item.setRatioX(reader.readFloat());
		item.setRatioY(reader.readFloat());
		RectangleF2 f;
		// The flag comes from the record built out of record[0], not from the stream. The same
		// flag must therefore be set when writing, or the rectangle is encoded differently from
		// how it is read.
		if (item.isExtended())
		{
			f = RectShortCodec.readRect(reader);
		}
		else
		{
			f = RectCodec.readRect(reader);
		}
		item.copyMatrixTo(f);
		record[0] = item;
		return true;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor options)
	{
		ScaleRecord item = TypeHelper.castTo(record, ScaleRecord.class);
		writer.writeFloat(item.getRatioX());
		writer.writeFloat(item.getRatioY());
		if (item.isExtended())
		{
			RectShortCodec.writeRect(item.getMatrix(), writer);
		}
		else
		{
			RectCodec.writeRect(item.getMatrix(), writer);
		}
	}

}
