/*
 * Reads and writes a record whose data is one int index. read wraps record[0] in an IndexRecord,
 * stores the int read from the stream and replaces record[0] with it. write casts back and writes
 * the index. No range check is done, so negative values pass through unchanged in both directions.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.IndexRecord;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class PushIntOperator extends EmfPlusRecordHandler
{

	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		IndexRecord item = new IndexRecord(record[0]);
		item.setIndex(reader.readInt());
		record[0] = item;
		return true;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor options)
	{
		IndexRecord item = TypeHelper.castTo(record, IndexRecord.class);
		writer.writeInt(item.getIndex());
	}

}
