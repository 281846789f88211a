/*
 * Reads and writes a single rectangle as a RegionRecord. It uses the short rectangle codec when
 * isEnabled is true and the full codec otherwise. read consumes only that one rectangle from the
 * stream, and write emits only that rectangle.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.RegionRecord;
import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emf.records2.RectShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class FlaggedValueOperator extends EmfPlusRecordHandler
{
	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		RegionRecord item = new RegionRecord(record[0]);
		if (item.isEnabled())
		{
			item.copyRegionTo(RectShortCodec.readRect(reader));
		}
		else
		{
			item.copyRegionTo(RectCodec.readRect(reader));
		}
		// The typed record reaches the caller only through this array slot. read returns true on
		// every path that does not throw.
		record[0] = item;
		return true;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor options)
	{
		RegionRecord item = TypeHelper.castTo(record, RegionRecord.class);
		if (item.isEnabled())
		{
			RectShortCodec.writeRect(item.getRegion(), writer);
		}
		else
		{
			RectCodec.writeRect(item.getRegion(), writer);
		}

	}

}
