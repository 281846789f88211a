/*
 * Reads a raw byte block into a BufferRecord. The number of bytes is the getOffset value of the
 * record built from record[0], so read consumes exactly that many bytes. Only read is defined
 * here.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.BufferRecord;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class IndexedLoadOperator extends EmfPlusRecordHandler
{
	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		BufferRecord item = new BufferRecord(record[0]);
		item.setData(reader.readBytes(item.getOffset()));
		record[0] = item;
		return true;
	}
}
