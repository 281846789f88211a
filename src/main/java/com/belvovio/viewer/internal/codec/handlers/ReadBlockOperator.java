/*
 * Reads and writes a ColorNameRecord whose single field is filled by BoundsIo.readBounds and
 * written back by BoundsIo.writeBounds. read builds the typed record from record[0], stores the
 * decoded value and replaces record[0]. write expects a record of that type, obtained through
 * TypeHelper.castTo.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ColorNameRecord;
import com.belvovio.viewer.internal.emf.records2.BoundsIo;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ReadBlockOperator extends EmfPlusRecordHandler
{

	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		ColorNameRecord item = new ColorNameRecord(record[0]);
		item.setColorName(BoundsIo.readBounds(reader));
		record[0] = item;
		return true;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor storedPages)
	{
		ColorNameRecord item = TypeHelper.castTo(record, ColorNameRecord.class);
		BoundsIo.writeBounds(item.getColorName(), writer);
	}

}
